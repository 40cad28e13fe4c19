package com.zendenor.highpin.objects;

import com.zendenor.highpin.tool.custom.BaseJSONVector;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's resume list, shared by the resume screens while the process lives: each
 * item is one resume as the server lists it (resumeId, createdUserId, resumeName,
 * defaultResume...). It also remembers which resumes' job intentions were changed, so the
 * screens showing them reload once.
 */
public class ResumeListInfo {
    private static volatile ResumeListInfo instance;
    private BaseJSONVector resumeList = new BaseJSONVector();
    private final Set<Integer> intentionChanged = new HashSet<Integer>();

    private ResumeListInfo() {
    }

    public static ResumeListInfo getInstance() {
        if (instance == null) {
            synchronized (ResumeListInfo.class) {
                if (instance == null) {
                    instance = new ResumeListInfo();
                }
            }
        }
        return instance;
    }

    /** The list; empty until one is set. */
    public BaseJSONVector getResumeList() {
        return resumeList;
    }

    public void setResumeList(BaseJSONVector list) {
        resumeList = list == null ? new BaseJSONVector() : list;
    }

    /** The list as JSON text (an array); anything else gives an empty list. */
    public void setResumeList(String json) {
        setResumeList(BaseJSONVector.from(json));
    }

    /** Sets one field of the resume at index in the shared list. */
    public void put(int index, String key, Object value) {
        resumeList.getBaseJSONObject(index).put(key, value);
    }

    /** Whether the intentions of the resume were changed since the last reload was started. */
    public boolean needRefreshIntention(int resumeId) {
        synchronized (intentionChanged) {
            return intentionChanged.contains(resumeId);
        }
    }

    public void setNeedRefreshIntention(int resumeId, boolean needRefresh) {
        synchronized (intentionChanged) {
            if (needRefresh) {
                intentionChanged.add(resumeId);
            } else {
                intentionChanged.remove(resumeId);
            }
        }
    }
}
