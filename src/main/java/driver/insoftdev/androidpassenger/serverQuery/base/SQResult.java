/*
 * A no-argument callback, run when a query finishes or a control is tapped.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

public interface SQResult { void onComplete(); }
