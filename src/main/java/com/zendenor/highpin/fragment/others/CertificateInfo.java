package com.zendenor.highpin.fragment.others;

import com.zendenor.highpin.page.resume.detail.view.others.certificateInfo;

/**
 * The certificate block of the resume that SyncResumePreviewActivity previews: the preview's own
 * certificateInfo block, given its rows and language through setData.
 */
public class CertificateInfo extends certificateInfo {
}
