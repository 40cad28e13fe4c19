package com.zendenor.highpin.fragment.others;

import com.zendenor.highpin.page.resume.detail.view.others.itskills;

/**
 * The professional skills block of the resume that SyncResumePreviewActivity previews: the
 * preview's own itskills block, given its rows and language through setData.
 */
public class Itskills extends itskills {
}
