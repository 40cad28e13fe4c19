/*
 * Holds three unrelated helpers that share no state: a case-insensitive blocked-word check, a
 * depth-first file delete, and a reader that joins the lines of an asset file into one string.
 */
package com.zendenor.highpin.tool.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zendenor.highpin.tool.tool.AppLoger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 杂项工具：敏感词检查、递归删除文件、读取 assets 中的 JSON 文本。
 */
public class Helper {

    /**
     * 用户输入中不允许出现的词（简历、聊天内容提交前检查），比较时忽略大小写
     */
    static final String[] FILTERED_WORDS = {
            "法轮功", "六合彩", "赌博", "博彩", "传销", "代开发票", "办证", "刷单", "裸聊",
            "枪支", "毒品", "冰毒", "迷药", "色情", "援交", "高利贷", "套现"
    };

    /**
     * 文本中含有敏感词时返回 true；空文本返回 false
     */
    public boolean shouldFiltered(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Both sides are lowered with Locale.ROOT, so case folding does not change with the device
        // language.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : FILTERED_WORDS) {
            // Stops at the first listed word that is found and logs which one matched.
            if (lower.contains(word.toLowerCase(Locale.ROOT))) {
                AppLoger.d("filtered word: " + word);
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件；是目录时先删除其中全部内容再删除目录本身。不存在时什么也不做。
     */
    public void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first, because File.delete fails on a directory that
                    // still has entries.
                    DeleteRecursive(child);
                }
            }
        }
        // A failed delete is only logged; the method returns normally either way.
        if (!fileOrDirectory.delete()) {
            AppLoger.w("delete failed: " + fileOrDirectory.getAbsolutePath());
        }
    }

    /**
     * 读取 assets 中的文本文件（例如字典 JSON），各行直接拼接；读不到时返回已读到的内容，可能为 ""
     */
    public String getAssetsJson(Context context, String name) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so the lines are joined with nothing between them,
                // which does no harm to JSON, where line breaks are only whitespace.
                builder.append(line);
            }
        } catch (IOException e) {
            AppLoger.w("asset not read: " + name + ", " + e.getMessage());
        } finally {
            // reader is still null when open itself failed, so only a stream that was actually
            // opened is closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
