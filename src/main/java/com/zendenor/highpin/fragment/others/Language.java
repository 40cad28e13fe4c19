package com.zendenor.highpin.fragment.others;

import com.zendenor.highpin.page.resume.detail.view.others.language;

/**
 * The language block of the resume that SyncResumePreviewActivity previews: the preview's own
 * language block, given its rows and language through setData.
 */
public class Language extends language {
}
