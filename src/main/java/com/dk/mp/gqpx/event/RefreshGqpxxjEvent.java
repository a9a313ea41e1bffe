/*
 * Empty class with no fields or methods; its instances carry nothing beyond their type.
 */
package com.dk.mp.gqpx.event;

public class RefreshGqpxxjEvent {
}
