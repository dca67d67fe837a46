/*
 * Immutable bundle of a win or loss, its end cause and a free-text evidence string.
 */
package com.zensatec.allpvp.model;

public record ResolvedMatchResult(ResultType result, EndReason endReason, String evidence) {
}
