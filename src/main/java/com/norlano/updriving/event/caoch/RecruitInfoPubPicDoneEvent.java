package com.norlano.updriving.event.caoch;

import com.norlano.updriving.event.common.AlbumPicSelectedBaseEvent;

/**
 * 招聘信息发布时，相册裁剪完成事件
 */
public class RecruitInfoPubPicDoneEvent extends AlbumPicSelectedBaseEvent {
}
