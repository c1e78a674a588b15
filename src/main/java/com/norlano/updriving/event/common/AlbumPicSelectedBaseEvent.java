/*
 * Empty common parent that the album picture done events extend.
 */
package com.norlano.updriving.event.common;

public class AlbumPicSelectedBaseEvent {
}
