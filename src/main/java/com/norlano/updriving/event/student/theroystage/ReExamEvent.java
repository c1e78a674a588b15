package com.norlano.updriving.event.student.theroystage;

import java.io.Serializable;

/**
 * 理论考试 再次练习事件
 */
public class ReExamEvent implements Serializable {
}
