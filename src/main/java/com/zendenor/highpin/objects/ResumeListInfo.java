package com.zendenor.highpin.objects;

public class ResumeListInfo {
    public static ResumeListInfo getInstance() { return null; }
}
