package com.zendenor.highpin.fragment.others;

import com.zendenor.highpin.page.resume.detail.view.others.training;

/**
 * The training block of the resume that SyncResumePreviewActivity previews: the preview's own
 * training block, given its rows and language through setData.
 */
public class Training extends training {
}
