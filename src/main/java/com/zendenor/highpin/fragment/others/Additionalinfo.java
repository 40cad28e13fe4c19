package com.zendenor.highpin.fragment.others;

import com.zendenor.highpin.page.resume.detail.view.others.additionalinfo;

/**
 * The additional info block of the resume that SyncResumePreviewActivity previews: the preview's
 * own additionalinfo block, given its rows and language through setData.
 */
public class Additionalinfo extends additionalinfo {
}
