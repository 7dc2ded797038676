// Stand-in for the analytics SDK's Task: a unit of background work.
package com.analytics.sdk.task;

public abstract class Task implements Runnable {
}
