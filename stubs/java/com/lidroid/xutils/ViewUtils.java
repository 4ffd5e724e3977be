package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils 2's ViewUtils: sets an activity's @ContentView layout and fills the
 * @ViewInject fields of a class with the views of those ids.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectFields(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View view) {
		injectFields(handler, view);
	}

	private static void injectFields(Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject != null) {
				field.setAccessible(true);
				try {
					field.set(handler, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
