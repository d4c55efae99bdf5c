/*
 * Gives binding clients in this package the running service through its field.
 */
package com.dradedor.saumo.service;

import android.os.Binder;

public class ServiceBinder extends Binder{
	final SaumoBackgroundService service;
	public ServiceBinder(SaumoBackgroundService svc) {
	this.service = svc;
	}
}
