/*
 * Empty event type that carries no data; its type alone is the signal.
 */
package com.norlano.updriving.event.common;

public class AlbumSelectEvent {
}
