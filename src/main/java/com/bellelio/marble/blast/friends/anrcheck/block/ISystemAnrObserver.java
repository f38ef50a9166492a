/*
 * Method-less type whose instances are handed to the native signal hook.
 */
package com.bellelio.marble.blast.friends.anrcheck.block;

public interface ISystemAnrObserver {
}
