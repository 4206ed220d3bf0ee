/*
 * Lifecycle a host drives: set up, execute, optionally stop, poll status and completion, then tear
 * down.
 */
package com.evrerel.ots.applist;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public interface IApplication {
	public String setup4test(Context context, Bundle bundle);
	public void executeTest();
	public void stopTask();
	public List<String> checkStatus2();
	public boolean isTestFinish();
	public void teardown4test();
}
