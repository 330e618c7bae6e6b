/*
 * Handles an uncaught exception by writing its stack trace to text and starting the Splash
 * activity, passing the trace and the stored class name as extras. It then kills the current
 * process and exits with status 10, so nothing runs after the handler.
 */
package com.torremex.www.maroufcoffee.utils;

import android.content.Context;
import android.content.Intent;

import com.torremex.www.maroufcoffee.Splash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context myContext;
    private final Class<?> myActivityClass;
    private String className = "";

    public CustomExceptionHandler(Context context, Class<?> c, String className) {
        myContext = context;
        myActivityClass = c;
        this.className = className;
    }


    public void uncaughtException(Thread thread, Throwable exception) {

        final StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        Intent intent = new Intent(myContext, Splash.class);
        intent.putExtra("StackTrace", stackTrace.toString() + " ");
        intent.putExtra("ClassName", className + " ");
        // NEW_TASK is required when startActivity is called from a Context that may not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);


    }

}
