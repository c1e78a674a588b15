package com.norlano.updriving.event.caoch;

/**
 * 教练-训练信息：上次发布的是哪儿张
 */
public class TrainInfoPicLastEvent {
}
