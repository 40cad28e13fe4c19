/*
 * Builds the Retrofit clients the app uses to reach its HTTP API, and declares that API as
 * Retrofit service interfaces whose methods return the raw response as a String (the one streamed
 * download returns a ResponseBody). getRetrofit lazily builds a single process-wide Retrofit on
 * ProjectConstants.HOSTNAMERETROFIT. Its OkHttp client passes every call through
 * HostSelectionInterceptor, which appends source, token, client and clientVersion query parameters
 * and fixed headers. getIgnoreHttpsRetrofit builds a fresh Retrofit for a caller-given base URL,
 * without that interceptor, whose TLS checks delegate to the platform's default trust manager and
 * hostname verifier. The nested interfaces hold no logic: Retrofit turns each annotated method
 * into a request relative to the base URL.
 */
package com.zendenor.highpin.tool.http;

import android.content.Context;

import com.zendenor.highpin.MyApplication;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.tool.AppLoger;
import com.zendenor.highpin.tool.tool.ProjectConstants;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HighpinRequest {
	/**
	 * Static, so one Retrofit is shared by every HighpinRequest in the process; it is null until
	 * the first getRetrofit call builds it.
	 */
	private static Retrofit retrofit;
	/**
	 * The interceptor reads this on every request, so token changes made through this Seeker are
	 * picked up without rebuilding the client.
	 */
	Seeker seeker;
	public HighpinRequest (Context context) {
		seeker = new Seeker(context);
	}
	/**
	 * Double-checked lazy creation: the unlocked null test skips the lock once the instance
	 * exists, and the second test inside the lock stops two threads that both saw null from each
	 * building a client. The interceptor captures the HighpinRequest whose call built the client,
	 * so the token always comes from that instance's Seeker, even when later instances call this
	 * method.
	 */
	public Retrofit getRetrofit() {
		if (retrofit == null) {
			// Locks on the class, not on this, because the field being guarded is static and
			// shared across instances.
			synchronized (HighpinRequest.class) {
				if (retrofit == null) {
					// addInterceptor registers an application interceptor, which runs once per
					// call before OkHttp's own retry and redirect handling. Each of connect, read
					// and write gets a 30-second timeout.
					OkHttpClient client = new OkHttpClient.Builder()
							.addInterceptor(new HostSelectionInterceptor())
							.connectTimeout(30, TimeUnit.SECONDS)
							.readTimeout(30, TimeUnit.SECONDS)
							.writeTimeout(30, TimeUnit.SECONDS)
							.build();

                    // Retrofit resolves each method's relative path against this base URL, so a
                    // path such as "job/apply" or "v3.7/resume/SyncResume" is appended under the
                    // base path. ScalarsConverterFactory passes String request bodies and String
                    // responses through unchanged. ResponseBody, used by the download method, is
                    // handled by Retrofit's built-in converters.
                    retrofit = new Retrofit.Builder()
                            .baseUrl(ProjectConstants.HOSTNAMERETROFIT)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .callFactory(client)
                            .build();
				}
			}
		}
		// Every caller gets the same instance after the first build.
		return retrofit;
	}

	/**
	 * 为每个请求追加公共参数和请求头
	 */
	class HostSelectionInterceptor implements Interceptor {
		/**
		 * Worked trace: a call to "seeker/unfavorite" with argument 5 becomes base +
		 * "seeker/unfavorite?ci=5&source=…&token=…&client=…&clientVersion=624". The logged form
		 * replaces the token value with "***".
		 */
		@Override
		public Response intercept(Chain chain) throws IOException {
			// The incoming URL already holds the base, the path and the method's own @Query
			// values. addQueryParameter appends even when a name is already present, so a method
			// that declares its own token query ends up with two token parameters. clientVersion
			// is the fixed string "624", not a value read at runtime.
			HttpUrl url = chain.request().url().newBuilder()
                    .addQueryParameter("source", MyApplication.clientChannel)
					.addQueryParameter("token",seeker.getToken())
					.addQueryParameter("client", Integer.toString(ProjectConstants.CLIENTTYPE))
					.addQueryParameter("clientVersion", "624")
					.build();
			// 日志中不输出token
			AppLoger.d(url.newBuilder().setQueryParameter("token", "***").build().toString());
			// The request is rebuilt with the new URL. addHeader appends rather than replaces, and
			// "Connection: close" asks the server to close the connection after each response.
			Request request = chain.request().newBuilder()
					.url(url)
					.addHeader("Charset", "UTF-8")
					.addHeader("Connection", "close")
					.addHeader("Content-Type", "application/json")
					.build();
			// Hands the rewritten request to the rest of the chain and returns the response
			// untouched. Any IOException from the network propagates to the Call.
			return chain.proceed(request);
		}
	}

	/**
	 * 使用平台默认HTTPS证书和主机名校验的Retrofit
	 */
	public Retrofit getIgnoreHttpsRetrofit(String httpUrl) {
		// Declared outside the try so they are definitely assigned when the client builder below
		// uses them.
		SSLContext sc = null;
		MyTrustManager trustManager = null;
		try {
			// Requests the "SSL" protocol context, which the provider maps to its TLS
			// implementation.
			sc = SSLContext.getInstance("SSL");
			// 创建信任管理器
			trustManager = new MyTrustManager();
			// A null key-manager array means no client certificate is offered. The single trust
			// manager decides whether the server chain is accepted.
			sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			// Each caught exception is only printed; execution then continues to the client
			// builder.
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		// OkHttp's sslSocketFactory(factory, trustManager) overload needs the same trust manager
		// the factory was initialised with, so it can clean the certificate chain. This client
		// keeps OkHttp's default timeouts and has no interceptor, so requests through it carry no
		// source, token or client parameters.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.sslSocketFactory(sc.getSocketFactory(), trustManager)
				.hostnameVerifier(new MyHostnameVerifier())
				.build();

		// A new Retrofit and a new OkHttpClient are created on every call; nothing is cached.
		// Retrofit.Builder.baseUrl throws IllegalArgumentException when httpUrl is not a valid
		// http or https URL, or when its path does not end with "/".
		return new Retrofit.Builder()
				.baseUrl(httpUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.callFactory(okHttpClient)
				.build();
	}

	/**
	 * Wraps the platform's default X509 trust manager and forwards all three checks to it, so
	 * certificate acceptance matches the system trust store.
	 */
	private class MyTrustManager implements X509TrustManager {

		private final X509TrustManager defaultTrustManager;

		MyTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
			// getDefaultAlgorithm picks the platform's standard trust algorithm.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// The cast selects the init(KeyStore) overload over init(ManagerFactoryParameters). A
			// null KeyStore makes the factory load the system default CA certificates.
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			// Takes the first X509TrustManager the factory returns and ignores any later ones.
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			// If no X509 manager exists, construction fails. getIgnoreHttpsRetrofit catches that
			// KeyStoreException and prints it.
			if (found == null) {
				throw new KeyStoreException("No X509TrustManager available");
			}
			defaultTrustManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			// Throws CertificateException when the client chain is not trusted, which fails the
			// handshake.
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			// A server chain that does not build to a CA in the default store throws here and
			// aborts the TLS connection.
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Reports the same accepted issuers as the default manager.
			return defaultTrustManager.getAcceptedIssuers();
		}

	}

	/**
	 * 主机名验证接口
	 */
	private class MyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Defers to the default verifier that HttpsURLConnection uses, so the certificate must
			// match the requested host name.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}

	// 职位
	public interface PositionModel {
		@POST("job/collection")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> favorPosition(@Body String body);

		/**
		 * Boxed query arguments such as this Integer are dropped from the URL when null, while
		 * primitive int and float arguments are always sent.
		 */
		@GET("seeker/unfavorite")
		Call<String> unFavorPosition(@Query("ci") Integer ci);

		/**
		 * A float query is written with its Java string form, so 6.2f is sent as "v=6.2" and 6f as
		 * "v=6.0".
		 */
		@POST("job/apply")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> applyJob(@Query("v") float v, @Body String body);

		@POST("HunterNew/UserReportJob")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> complainPosition(@Query("ve") float ve, @Body String body);
	}

	// 猎头详情
	public interface HeadhunterDetailModel {
		/**
		 * Arguments are appended in declaration order after the path, and the interceptor then
		 * adds its own parameters after them.
		 */
		@GET("HunterNew/GetHunterInfo")
		Call<String> getHeadhunterDetail(
				@Query("HunterUserID") Integer HunterUserID,
				@Query("AccountID") String AccountID,
				@Query("ve") float ve);

		/**
		 * PageIndex and PageSize are Integers, so passing null leaves paging to the server's
		 * defaults instead of sending a value.
		 */
		@GET("HunterNew/GetReceivedAppByHunterID")
		Call<String> getHeadhunterComment(@Query("ve") float ve,
										  @Query("HunterUserID") Integer HunterUserID,
										  @Query("AccountID") String AccountID,
										  @Query("PageIndex") Integer PageIndex,
										  @Query("PageSize") Integer PageSize);
		@GET(" HunterNew/Joblist")
		Call<String> getHeadhunterPositions(@Query("ve") float ve,
										  @Query("jobType") Long jobtype,
										  @Query("locationValue") Integer locationvalue,
										  @Query("YearlySalaryMin") Integer yearlysalarymin,
										  @Query("YearlySalaryMax") Integer yearlysalarymax,
										  @Query("HunterUserID") Integer hunterUserID,
										  @Query("pageIndex") Integer pageindex,
										  @Query("IsNewJobType") int isnewjobtype);

		/**
		 * The three follow methods share the same parameter set; only the path and the HTTP method
		 * differ.
		 */
		@GET("HunterNew/IsFollowHunter")
		Call<String> isFollowHunter(@Query("ve") float ve,
									@Query("HunterUserID") Integer hunterUserID,
									@Query("AccountID") String accountID);

		@POST("HunterNew/FollowHunter")
		Call<String> followHunter(@Query("ve") float ve,
								  @Query("HunterUserID") Integer hunterUserID,
								  @Query("AccountID") String accountID);

		@POST("HunterNew/CancelFollowHunter")
		Call<String> unFollowHunter(@Query("ve") float ve,
									@Query("HunterUserID") Integer hunterUserID,
									@Query("AccountID") String accountID);

		@GET("HunterNew/GetHunterAndStarInfo")
		Call<String> getCommentHunterTags(@Query("ve") float ve,
										  @Query("HunterUserID") Integer hunterUserID,
										  @Query("AccountID") String accountID);

		/**
		 * 获取被点评的标签次数
		 */
		@GET("HunterNew/GetAppEvaluateHunterTagCountList")
		Call<String> getHunterCommentTags(@Query("AccountID") String AccountID,
				@Query("ve") float ve);

		/**
		 * 按标签获取点评
		 */
		@GET("HunterNew/GetAppEvaluateHunterTagList")
		Call<String> getHunterCommentByTag(@Query("ve") float ve,
				@Query("AccountID") String AccountID,
				@Query("TagID") String TagID,
				@Query("PageIndex") Integer pageIndex,
				@Query("PageSize") Integer pageSize);

		/**
		 * 获取该用户之前点评猎头时用的标签
		 */
		@GET("HunterNew/GetAppEvaluateHunterTagBySeekerID")
		Call<String> getUserComment(@Query("ve") float ve,
									@Query("HunterUserID") Integer hunterUserID,
									@Query("AccountID") String accountID);

		/**
		 * 提交用户对猎头的点评
		 */
		@POST("HunterNew/EvaluateHunterByApp")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> submitComment(@Query("ve") float ve, @Body String body);

		/**
		 * 判断该用户当前是否可以点评猎头
		 * @param ve 服务接口版本号
		 * @param HunterUserID 猎头ID
		 * @param AccountID 用户ID
		 */
		@GET("SeekerNew/IsAppEvaluateHunter")
		Call<String> getHunterCommentStatus(@Query("ve") float ve,
				@Query("HunterUserID") Integer HunterUserID,
				@Query("AccountID") String AccountID);

		/**
		 * A null hotType omits HotType from the query; ve is always present.
		 */
		@GET("HunterNew/HotSearchKeyWords")
		Call<String> getHotSearch(@Query("HotType") Integer hotType, @Query("ve") float ve);

		@POST("HunterNew/UserReportHunter")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> complainHunter(@Query("ve") float ve, @Body String body);
	}

	// 公司详情
	public interface CompanyDetailModel {
		/**
		 * Both arguments are primitive ints, so they are always included, 0 included.
		 */
		@GET("company/info")
		Call<String> getCompanyDetail(@Query("cmp") int cmp,
									  @Query("id") int id);

		@GET("Company/GetCompanyCollectionList")
		Call<String> getCollectedCompany(@Query("pi") int id);

		/**
		 * Sent as GET; the status argument carries the change, and a null status is omitted.
		 */
		@GET("Company/CompanyCollection")
		Call<String> collectCompany(@Query("cmp") Integer cmpID,
									@Query("status") Integer status);
		/**
		 * Filters jobType, locationValue and the salary bounds are boxed, so each null filter is
		 * left out. cmp, pageIndex and IsNewJobType are primitives and always appear.
		 */
		@GET("CompanyNew/Joblist")
		Call<String> getCompanyJobList(@Query("ve") float ve,
									   @Query("jobType") Long jobtype,
									   @Query("locationValue") Integer locationvalue,
									   @Query("YearlySalaryMin") Integer yearlysalarymin,
									   @Query("YearlySalaryMax") Integer yearlysalarymax,
									   @Query("cmp") int cmp,
									   @Query("pageIndex") int index,
									   @Query("IsNewJobType") int isnewjobtype);
		@GET("CompanyNew/GetWellKnownOrgSpace")
		Call<String> getCompanySpacePicture(@Query("ve") float ve,
											@Query("companyID") int companyID);

		/**
		 * chID and dataType may be null to omit them, while IsNewJobType is always sent.
		 */
		@GET("CompanyNew/GetJobsByQueryData")
		Call<String> getPositionsQueryData(@Query("ve") float ve,
										   @Query("chID")Integer chID,
										   @Query("dataType")Integer dataType,
										   @Query("IsNewJobType")int isNewJobType);
	}

	// 推荐公司
	public interface CompanyRecommendModel {
		/**
		 * A null IndustryID requests the list without that filter; paging values are always sent.
		 */
		@GET("CompanyNew/GetWellKnownInfoList")
		Call<String> getRecommendCompanyList(@Query("ve") float ve,
									 		 @Query("IndustryID") Integer IndustryID,
									 		 @Query("pageSize") int pageSize,
									 		 @Query("pageIndex") int pageIndex);

		@GET("CompanyNew/GetWellKnownTag")
		Call<String> getIndustryTag(@Query("ve") float ve);
	}

	// 随便看看
	public interface TodayHunterModel {
		/**
		 * pageIndex is always sent, so the first page must be requested explicitly.
		 */
		@GET("HunterNew/RecommendHunter")
		Call<String> getTodayHunter(@Query("ve") float ve,
									@Query("pageIndex") int pageIndex);
	}
	// 关注
	public interface ChatAttention {
		@GET("HunterNew/GetHunterFllowerList")
		Call<String> getChatAttentionList(@Query("ve") float ve,
										  @Query("pageIndex") int pageIndex);
		/**
		 * Returns the count as the raw response string; callers parse it themselves.
		 */
		@GET("HunterNew/GetHunterFollowersCount")
		Call<String> getChatAttentionCount(@Query("ve") float ve,
										   @Query("p1") int p1);
	}

	// 找猎头
	public interface SearchHunter {
		/**
		 * 获取猎头搜索结果
		 */
		@GET("HunterNew/Search")
		Call<String> getSearchHunter(@Query("ve") float ve,
				@Query("pageIndex") int PageIndex,
				@Query("pageSize") int PageSize,
				@Query("SkilledIndustryNew") String SkilledIndustryNew,
				@Query("JobArea") String JobArea,
				@Query("AnnualWorkYearsMin") String AnnualWorkYearsMin,
				@Query("AnnualWorkYearsMax") String AnnualWorkYearsMax,
				@Query("Q") String Q);
	}

	// 关键词
	public interface SearchModel {

		/**
		 * The key is URL-encoded by Retrofit, so spaces and non-ASCII text are safe to pass
		 * directly.
		 */
		@GET("search/autocomplate")
		Call<String> getAutoCompleteKeyWords(@Query("key") String key);
	}

	// AppHelper最新消息
	public interface AssistantModel {
		// 获取最新消息
		@GET("SeekerNew/GetAppHelperNewMessage")
		Call<String> getLastAssistantMsg(@Query("ve") float ve);

		/**
		 * Its response is a plain string that callers must parse.
		 */
		@GET("SeekerNew/GetWeexJsonUpdateInfo")
		Call<String> getWeexConfig(@Query("ve") float ve);

		@GET
		@Streaming
		Call<ResponseBody> downloadJsBundle( @Url String fileUrl, @Query("v") long v);
	}

	public interface QuickJobModel {

		/**
		 * These paths start with "japi/" and resolve under the same base URL as the rest of the
		 * API.
		 */
		@GET("japi/QuickJob/v530/GetQuickJobInfo")
		Call<String> getQuickJobInfo(@Query("quickJobID") Integer quickJobID);

		/**
		 * Takes no arguments; the interceptor's token and client parameters are all the server
		 * receives besides the empty POST body.
		 */
		@POST("japi/QuickJob/v530/IsOperQuickJob")
		Call<String> hasSubmitQuickJob();

		@POST("japi/QuickJob/v610/GetDailyReport")
		Call<String> getDailyReport();

		/**
		 * updateQuickJob and updateQuickJob610 send the same JSON string shape to different
		 * versioned paths, so callers choose the endpoint by method.
		 */
		@POST("japi/QuickJob/v530/UpdateQuickJob")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> updateQuickJob(@Body String body);

		@POST("japi/QuickJob/v530/ReleaseQuickJob")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> submitQuickJob(@Body String body);

		@GET("japi/QuickJob/v530/GetQuickJobExample")
		Call<String> getQuickJobExample();

		@FormUrlEncoded
		@POST("japi/QuickJob/v530/Refresh")
		Call<String> refreshQuickJob(@Field("quickJobInfoId") Integer quickJobInfoId);

		@POST("japi/QuickJob/v530/Detail")
		Call<String> getQuickJobInfoWithStatistics();

		/**
		 * Unlike refreshQuickJob, the id here travels in the URL query, not the body.
		 */
		@POST("japi/QuickJob/v530/Del")
		Call<String> deleteQuickJob(@Query("quickJobInfoId") Integer quickJobID);

		/**
		 * The tag name is URL-encoded into the query string.
		 */
		@POST("japi/QuickJob/v610/AddQuickJobTag")
		Call<String> addTag(@Query("TagName") String tagname);

		@POST("japi/QuickJob/v610/UpdateQuickJob")
		@Headers({"Content-Type:application/json", "Charset:UTF-8"})
		Call<String> updateQuickJob610(@Body String body);

		@GET("japi/QuickJob/v610/GetQuickJobTagList")
		Call<String> getQuickJobTags();
	}

	public interface PrivacyProtocolModel {

		/**
		 * The protocol methods take no arguments and rely only on the interceptor's parameters.
		 */
		@GET("Utils/GetUserProtocol")
		Call<String> getProtocolUpdateData();

		@GET("Utils/UpdateUserProtocol")
		Call<String> updateUserPrivacyProtocol();

		/**
		 * POST with no body argument, so an empty body is sent.
		 */
		@POST("SeekerPush/CustomPushMsg")
		Call<String> sendPushToken();
	}

	public interface CodeLogin{
		/**
		 * All six values travel as query parameters in the order declared; validateId, clientType
		 * and deviceID may be null to omit them.
		 */
		@GET("SeekerNew/ScanCodeLogin")
		Call<String> codeLogin(@Query("validateId")String validateId
				,@Query("ve")float ve
				,@Query("status")int status
				,@Query("clientType")String clientType
				,@Query("businessSystem")int businessSystem
				,@Query("deviceID")String deviceID);
	}

    /**
     * 删除简历节点
     */
    public interface deleteResumeNode{
        /**
         * ve is a String here, unlike the float ve used elsewhere, so the caller controls its
         * exact text.
         */
        @GET("resume/DeleteResumeNode")
        Call<String>deleteResumeNode(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("userid")int userid
                ,@Query("resumeId")int resumeId
                ,@Query("nodeValue")int nodeValue
                ,@Query("path")String path);
    }

    /**
     * 热门猎头和活跃猎头接口
     */
    public interface listHunter{
        //活跃猎头接口
        @GET("HunterNew/GetHunterDailyActivityList")
        Call<String>GetHunterDailyActivityList(@Query("ve")String ve
                ,@Query("pageIndex")int pageIndex
                ,@Query("pageSize")int pageSize);

        //热门猎头接口
        @GET("HunterNew/GetHunterPopularList")
        Call<String>GetHunterPopularList(@Query("ve")String ve
                ,@Query("pageIndex")int pageIndex
                ,@Query("pageSize")int pageSize);
    }

    /**
     * 编辑期望中的三个接口
     * EncryptChatResumeData
     * GetWorkExperience
     * SaveWorkExperience
     */
    public interface jobExperience{
        /**
         * Each map value is converted with toString into a form field. A null key or value makes
         * Retrofit throw IllegalArgumentException when the call is created.
         */
        @FormUrlEncoded
        @POST("Utils/EncryptChatResumeData")
        Call<String>encryptChatResumeData(@FieldMap Map<String , Object> params);

        /**
         * The int ids are always sent, 0 included.
         */
        @GET("resume/GetWorkExperience")
        Call<String>getWorkExperience(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")int zhaopinUserId
                ,@Query("zhaopinResumeId")int zhaopinResumeId);

        //resume/SaveWorkExperience
        @FormUrlEncoded
        @POST("resume/SaveWorkExperience")
        Call<String>saveWorkExperience(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")int zhaopinUserId
                ,@Query("zhaopinResumeId")int zhaopinResumeId
                ,@FieldMap Map<String , Object> params);
    }

    /**
     * 个人信息里需要的接口
     * CancelDefaultResume
     * SetDefaultResume
     * SetOpenStatus
     */
    public interface settingResume{
        //resume/CancelDefaultResume
        @GET("resume/CancelDefaultResume")
        Call<String>cancelDefaultResume(@Query("ve")String ve
                ,@Query("userid")int userId);

        //resume/SetDefaultResume
        @GET("resume/SetDefaultResume")
        Call<String>setDefaultResume(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("userid")int useId
                ,@Query("resumeNumber")String resumeNumber);

        //resume/SetOpenStatus
        @GET("resume/SetOpenStatus")
        Call<String>setOpenStatus(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("userid")int useId
                ,@Query("resumeNumber")String resumeNumber
                ,@Query("level")int level);
    }

    /**
     * 屏蔽公司的几个接口
     * GetShielCompany
     * UpdateShielCompany
     * CompanyAssociate
     */
    public interface shieldCompany{
        /**
         * zhaopinResumeNumber may be null to drop it; the int ids are always sent.
         */
        @GET("resume/GetShielCompany")
        Call<String> getShielCompany(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")int zhaopinUserId
                ,@Query("zhaopinResumeId")int zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber);
        //resume/UpdateShielCompany
        @GET("resume/UpdateShielCompany")
        Call<String>changeShielCompany(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")int zhaopinUserId
                ,@Query("zhaopinResumeId")int zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber
                ,@Query("isAdd")int isAdd
                ,@Query("companyName")String companyName);

        //resume/CompanyAssociate
        @GET("resume/CompanyAssociate")
        Call<String>getSearchHotWord(@Query("ve")String ve
                ,@Query("keyword")String keyword);
    }

    /**
     * 我的简历相关接口
     */
    public interface getMyResumeInfo{
        //CAPIResume/DelUnifiedPurpose
        @POST("CAPIResume/DelUnifiedPurpose")
        @Headers({"Content-Type:application/json", "Charset:UTF-8"})
        Call<String>deleteIntention(@Query("zhaopinUserId")String zhaopinUserId
                ,@Query("lang")int lang
                ,@Query("zhaopinResumeId")String zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber
                ,@Body String id);

        //resume/GetChatResumeList
        @GET("resume/GetChatResumeList")
        Call<String>getChatResumeList(@Query("lang")String lang
                ,@Query("ve")String ve);

        //resume/GetMyResumeInfo
        @GET("resume/GetMyResumeInfo")
        Call<String>getServerResponse(@Query("resumeType")String resumeType
                ,@Query("ve")String ve);

        /**
         * 预览简历
         * @param resumeId 简历id
         * @param userId 用户id
         * @param lang 1为中文 2为英文
         * @param ve 客户端版本号
         */
        @GET("resume/GetPreviewResume")
        Call<String>getPreviewResume(@Query("resumeId")String resumeId
                ,@Query("userid")String userId
                ,@Query("lang")int lang
                ,@Query("ve")String ve);

        /**
         * 删除简历
         * @param resumeId 简历id
         * @param resumeNumber 简历number
         * @param userId 用户id
         * @param lang 1为中文 2为英文
         * @param ve 客户端版本号
         */
        @GET("resume/DeleteResume")
        Call<String>DeleteResume(@Query("resumeId")int resumeId
                ,@Query("resumeNumber")String resumeNumber
                ,@Query("userid")int userId
                ,@Query("lang")int lang
                ,@Query("ve")String ve);

        /**
         * 获取简历列表
         */
        @GET("resume/GetResumeList")
        Call<String>getResumeList(@Query("lang")String lang
                ,@Query("ve")String ve);

        /**
         * 个人信息根据用户输入展示带入的信息
         */
        @GET("resume/SearchTypeAssociate")
        Call<String>getSearchTypeAssociate(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("type")String type
                ,@Query("keyword")String keyword);

        //CAPIResume/SaveUnifiedPurpose
        @POST("CAPIResume/SaveUnifiedPurpose")
        @Headers({"Content-Type:application/json", "Charset:UTF-8"})
        Call<String>saveIntention(@Query("zhaopinUserId")String zhaopinUserId
                ,@Query("lang")int lang
                ,@Query("zhaopinResumeId")String zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber
                ,@Body String id);

        //CAPIResume/GetUnifiedPurposeTip
        @GET("CAPIResume/GetUnifiedPurposeTip")
        Call<String>getIntentionUpdateStatus(@Query("zhaopinUserId")String zhaopinUserId
                ,@Query("lang")int lang
                ,@Query("zhaopinResumeId")String zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber);

        //CAPIResume/ConfirmPurposeTip
        @POST("CAPIResume/ConfirmPurposeTip")
        Call<String>confirmIntentionUpdate();

        //CAPIResume/GetUnifiedPurposeList
        @GET("CAPIResume/GetUnifiedPurposeList")
        Call<String>getIntentionList(@Query("zhaopinUserId")String zhaopinUserId
                ,@Query("lang")int lang
                ,@Query("zhaopinResumeId")String zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber);

        //CAPIResume/SaveCurrentStatus
        @POST("CAPIResume/SaveCurrentStatus")
        Call<String>saveCurrentStatue(@Query("currentStatus")int currentStatus
                ,@Query("zhaopinUserId")String zhaopinUserId
                ,@Query("lang")int lang
                ,@Query("zhaopinResumeId")String zhaopinResumeId
                ,@Query("zhaopinResumeNumber")String zhaopinResumeNumber);

        //resume/SaveProfile
        @GET("resume/SaveProfile")
        Call<String>saveProfileInfo(@QueryMap Map<String , Object > params);

        //resume/SaveResumeName
        @GET("resume/SaveResumeName")
        Call<String>saveResumeName(@QueryMap Map<String , Object> params);

    }

    /**
     * 同步简历
     */
    public interface resumeSyncResume{
        /**
         * Path carries its own version prefix and resolves under the base URL like any relative
         * path.
         */
        @GET("v3.7/resume/SyncResume")
        Call<String>getServerResponse(@Query("zpResumeId")String zpResumeId
                ,@Query("languageType")String languageType
                ,@Query("syncingType")String syncingType);
    }

    /**
     * 预览简历
     */
    public interface getPreviewResumeByResumeNumber{
        /**
         * Each of these single-method interfaces is created separately with Retrofit.create,
         * though every method is named getServerResponse.
         */
        @GET("resume/GetPreviewResumeByResumeNumber")
        Call<String>getServerResponse(@Query("ve")String ve
                ,@Query("resumeNumber")String resumeNumber
                ,@Query("language")String language);
    }

    /**
     * 获得简历列表接口
     */
    public interface getZhaoPinResumeList{
        /**
         * A null ve omits the only parameter.
         */
        @GET("resume/GetZhaoPinResumeList")
        Call<String>getServerResponse(@Query("ve")String ve);
    }

    /**
     * 获取PopInfo接口
     */
    public interface getTopResumePop{
        @GET("pop/GetTopResumePop")
        Call<String>getServerResponse(@Query("playBoxType")int playBoxType
                ,@Query("ve")String ve);
    }

    /**
     * 消息中心需要接口
     */
    public interface seekerApplyJobCount{
        @GET("seeker/ApplyJobCount")
        Call<String>getServerResponse(@Query("ve")String ve);
    }

    public interface updateApplyJobCount{
        /**
         * type is always sent as an int; ve may be null.
         */
        @GET("seeker/UpdateApplyJobCount")
        Call<String>getServerResponse(@Query("ve")String ve
                ,@Query("type")int type);
    }

    public interface jobUpdateJobChanceAccurate{
        @GET("job/UpdateJobChanceAccurate")
        Call<String>getServerResponse(@Query("ve")String ve
                ,@Query("type")int type);
    }

    public interface messageCount{
        /**
         * v is an int query, so 0 is sent rather than omitted.
         */
        @GET("message/count")
        Call<String>getServerResponse(@Query("v")int v);
    }

    public interface arouse{
        /**
         * Null String arguments are dropped from the query, while appType is always present.
         */
        @GET("arouse/log")
        Call<String>getServerResponse(@Query("appType")int appType
                ,@Query("inKey")String inKey
                ,@Query("asource")String asource
                ,@Query("userName")String userName);
    }

    public interface appraiseDetail{
        /**
         * Path carries its own version segment under the base URL.
         */
        @GET("v1.3/seeker/appraiseDetail")
        Call<String>getServerResponse(@Query("commentId")String commentId);
    }

    public interface getMProductUrl{
        /**
         * userName is URL-encoded; v is always sent.
         */
        @GET("v2.7/System/GetMProductUrl")
        Call<String>getServerResponse(@Query("userName")String userName
                ,@Query("v")int v);
    }

    public interface getXiaoMiOpenId{
        /**
         * This method declares its own token query, and the interceptor appends another token
         * parameter after it, so the URL carries two values under that name.
         */
        @GET("user/openidV2")
        Call<String>getServerResponse(@Query("clientId")long clientId
                ,@Query("token")String token);
    }

    public interface getXiaoMiUserInfo{
        /**
         * As with the openid call, the URL ends up with two token parameters: this one and the
         * interceptor's.
         */
        @GET("user/profile")
        Call<String>getServerResponse(@Query("clientId")long clientId
                ,@Query("token")String token);
    }

    public interface GetComPletionDegree{
        /**
         * The ids are longs, so values beyond int range are sent intact.
         */
        @GET("resume/getComPletionDegree")
        Call<String>getServerResponse(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")long zhaopinUserId
                ,@Query("zhaopinResumeId")long zhaopinResumeId);
    }

    public interface getResumeItemComplete{
        /**
         * Three int arguments are always present; ve is optional.
         */
        @GET("resume/GetResumeItemComplete")
        Call<String>getServerResponse(@Query("resumeType")int resumeType
                ,@Query("resumeId")int resumeId
                ,@Query("resumeItem")int resumeItem
                ,@Query("ve")String ve);
    }

    public interface getLocationOrderByInitial{
        /**
         * No arguments; the interceptor supplies the only query parameters.
         */
        @GET("base/GetLocationOrderByInitial")
        Call<String>getServerResponse();
    }

    public interface exportResumebyresumetype{
        /**
         * email is URL-encoded, so characters such as "@" and "+" are escaped.
         */
        @GET("v1.6/resume/ExportResume")
        Call<String>getServerResponse(@Query("resumeid")int resumeid
                ,@Query("email")String email
                ,@Query("zhaopinResumeId")int zhaopinResumeId
                ,@Query("lang")int lang);
    }

    public interface getJobSubscriptionList{
        /**
         * Both methods call the same path; the second adds ReferrerType to the query.
         */
        @GET("job/GetMatchJobList")
        Call<String>getServerResponse(@Query("pi")int pi);

        @GET("job/GetMatchJobList")
        Call<String>getMatchedPosition(@Query("pi")int pi,@Query("ReferrerType")int referrerType);

        /**
         * The intention info is a caller-built JSON string sent as the request body.
         */
        @POST("SeekerNew/SearchByPurpose")
        @Headers({"Content-Type:application/json", "Charset:UTF-8"})
        Call<String> getMatchedPositionByIntention(@Query("ve") String ve, @Body String seekerIntentionInfo);
    }

    public interface saveJobSubscription{
        /**
         * Map values become form fields through toString, and a null key or value throws when the
         * call is built.
         */
        @FormUrlEncoded
        @POST("v2.2/job/SaveJobSubscription")
        Call<String>getServerResponse(@FieldMap Map<String , Object> params);
    }

    public interface getJobSubscription{
        /**
         * The GET has no arguments of its own.
         */
        @GET("v2.2/job/GetJobSubscription")
        Call<String>getServerResponse();
    }

    public interface getChancePageBanner{
        /**
         * v is always sent.
         */
        @GET("v2.9/System/GetChancePageBanner")
        Call<String>getServerResponse(@Query("v")int v);
    }

    public interface hasFullResume{
        /**
         * The response string is returned unparsed.
         */
        @GET("v2.1/resume/hasfullresume")
        Call<String>getServerResponse();
    }

    public interface delDeviceInfo{
        /**
         * Sent as GET with no parameters beyond the interceptor's.
         */
        @GET("AppMessage/DelDeviceInfo")
        Call<String>getServerResponse();
    }

    public interface getCouponInfo{
        /**
         * A null userName leaves the query empty apart from the interceptor's parameters.
         */
        @GET("v2.0/seeker/GetCouponInfo")
        Call<String>getServerResponse(@Query("userName")String userName);
    }

    public interface recordAppExceptionLog{
        /**
         * Each exception-log entry becomes a form field, and the map must contain no null keys or
         * values.
         */
        @FormUrlEncoded
        @POST("v1.9/system/RecordAppExceptionLog")
        Call<String>getServerResponse(@FieldMap Map<String , Object> params);
    }

    public interface validAndModifyMobileXiaoMi{
        /**
         * userType is always sent; mobile and authCode are URL-encoded.
         */
        @GET("v1.9/seeker/ValidAndModifyMobileXiaoMi")
        Call<String>getServerResponse(@Query("mobile")String mobile
                ,@Query("authCode")String authCode
                ,@Query("userType")int userType);
    }

    public interface bindOverseasMobile{
        /**
         * mobile is URL-encoded, so a leading "+" is escaped rather than read as a space.
         */
        @GET("v1.9/seeker/BindOverseasMobile")
        Call<String>getServerResponse(@Query("mobile")String mobile);
    }

    public interface getIsResumeTop{
        @GET("v1.8/seeker/GetIsResumeTop")
        Call<String>getServerResponse();
    }

    public interface getTopResumeUrl{
        /**
         * Same parameter pattern as GetMProductUrl, with a different path.
         */
        @GET("v1.8/System/GetTopResumeUrl")
        Call<String>getServerResponse(@Query("userName")String userName
                ,@Query("v")int v);
    }

    public interface getIsMandatoryUpdate{
        /**
         * verNo is a String, passed exactly as the caller formats it.
         */
        @GET("v1.8/System/GetIsMandatoryUpdate")
        Call<String>getServerResponse(@Query("verNo")String verNo);
    }

    /**
     * Parameters go in a form-encoded body, not the URL.
     */
    public interface otherLogin{
        //开放平台登陆
        @FormUrlEncoded
        @POST("v1.6/seeker/OauthUserLogin")
        Call<String>getServerResponse(@FieldMap Map<String , Object> params);
    }

    public interface getVersion{
        /**
         * channel is passed as a query and sits beside the interceptor's own source parameter.
         */
        @GET("System/GetVersion")
        Call<String>getServerResponse(@Query("channel")String channel
                ,@Query("v")int v);
    }

    public interface saveDeviceInfo{
        @FormUrlEncoded
        @POST("AppMessage/SaveDeviceInfo")
        Call<String>getServerResponse(@FieldMap Map<String , Object> params);

    /**
     * Retrofit compares the header name to Content-Type ignoring case, so this lowercase "type"
     * still sets the body's media type.
     */
    @Headers("Content-type:application/json")
    @POST("japi/seekerDevice/v612/collectDeviceToken")
    Call<String> savePushDeviceInfo(@Body String params);
}

    public interface getBaseInfo{
        /**
         * type and rid are Strings, and either is dropped when null.
         */
        @GET("resume/getbaseinfo")
        Call<String>getServerResponse(@Query("type")String type
                ,@Query("rid")String rid);

        /**
         * 个人资料编辑相关接口
         */
        @GET("resume/GetProfile")
        Call<String>getProfile(@Query("ve")String ve
                ,@Query("lang")int lang
                ,@Query("zhaopinUserId")long zhaopinUserId
                ,@Query("zhaopinResumeId")long zhaopinResumeId);
    }

    public interface delayTokenDate{
        /**
         * Takes no arguments; the token sent is the interceptor's.
         */
        @GET("base/DelayTokenDate")
        Call<String>getServerResponse();
    }

    public interface login{
        /**
         * loginType and appCode travel in the URL and the map entries in the form body. The map
         * must hold no null keys or values.
         */
        @FormUrlEncoded
        @POST("seeker/login")
        Call<String>getServerResponse(@Query("loginType")int loginType
                ,@Query("appCode")String appCode
                ,@FieldMap Map<String , String> params);
    }

    public interface dictmodifytime{
        /**
         * Takes no parameters.
         */
        @GET("base/dictmodifytime")
        Call<String>getServerResponse();
    }

    public interface dict{
        /**
         * category is always sent as an int.
         */
        @GET("base/dict")
        Call<String>getServerResponse(@Query("category")int category);
    }
}
