package com.norlano.updriving.event.student;

import com.norlano.updriving.event.common.AlbumPicSelectedBaseEvent;

/**
 * 学员--发布事物页面：相册照片选取完成事件
 */
public class PubThingPicDoneEvent extends AlbumPicSelectedBaseEvent {
}
