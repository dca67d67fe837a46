/*
 * Lists the end causes a resolved match result can carry.
 */
package com.zensatec.allpvp.model;

public enum EndReason {
    KILL,
    RESIGN,
    ENV_DEATH,
    CHAT_CONFIRM
}
