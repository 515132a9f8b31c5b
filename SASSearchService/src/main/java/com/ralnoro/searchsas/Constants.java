/*
 * Merges SearchConstants and ValidationMsgCodes so one interface exposes both constant sets.
 */
package com.ralnoro.searchsas;

public interface Constants extends SearchConstants, ValidationMsgCodes {

}
