// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Injects @ViewInject fields and binds @OnClick / @OnItemClick methods by reflection. */
public class ViewUtils {

	/**
	 * Unlike xUtils, whose send returns an HttpHandler and uses a thread pool, this returns
	 * nothing and starts a thread per request.
	 */
	public static void inject(Activity activity) {
		injectInto(activity, activity);
	}

	public static void inject(Object target, View root) {
		injectInto(target, root);
	}

	private static View find(Object src, int id) {
		return src instanceof Activity ? ((Activity) src).findViewById(id) : ((View) src).findViewById(id);
	}

	private static void injectInto(final Object target, Object src) {
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = find(src, vi.value());
				if (v == null) continue;
				f.setAccessible(true);
				try {
					f.set(target, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				OnItemClick oi = m.getAnnotation(OnItemClick.class);
				if (oc == null && oi == null) continue;
				m.setAccessible(true);
				if (oc != null) for (int id : oc.value()) {
					View v = find(src, id);
					if (v != null) v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							call(m, target, view);
						}
					});
				}
				if (oi != null) for (int id : oi.value()) {
					View v = find(src, id);
					AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
							call(m, target, parent, view, position, rowId);
						}
					};
					((AdapterView<?>) v).setOnItemClickListener(l);
				}
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
