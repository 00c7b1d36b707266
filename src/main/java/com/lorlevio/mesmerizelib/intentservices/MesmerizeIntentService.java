package com.lorlevio.mesmerizelib.intentservices;

import android.app.IntentService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the application's intent services. Each service class keeps its own isExecuting flag;
 * it counts only while that service is alive, so a stopped service reads as not executing.
 */
public abstract class MesmerizeIntentService extends IntentService {

	private static final Map<Class<?>, MesmerizeIntentService> liveServices = new ConcurrentHashMap<Class<?>, MesmerizeIntentService>();

	protected volatile boolean isExecuting;

	public MesmerizeIntentService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		liveServices.put(getClass(), this);
	}

	@Override
	public void onDestroy() {
		liveServices.remove(getClass());
		super.onDestroy();
	}

	/**
	 * Whether a live instance of the given service class has set its isExecuting flag. The `_`
	 * classes expose it as a static getExecutionStatus() for their own class.
	 */
	protected static boolean getExecutionStatus(Class<? extends MesmerizeIntentService> serviceClass) {
		MesmerizeIntentService service = liveServices.get(serviceClass);
		return service != null && service.isExecuting;
	}
}
