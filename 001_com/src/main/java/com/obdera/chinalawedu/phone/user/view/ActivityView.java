/*
 * Builds a screen's view by reflection. createView reads the class's LayoutInject annotation,
 * inflates that layout and fills every ViewInject field declared along the subclass chain by
 * looking up views by id. attach does the same and sets the result as the Activity's content. The
 * inflated root stays in view for setTitle and for subclasses, so createView has to run before
 * they use it.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.lang.reflect.Field;

/**
 * 注入式的界面：子类用 @LayoutInject 标出布局，用 @ViewInject 标出控件字段；createView 加载布局并填好字段。
 * 布局里有 leftButton 且 isBackEnabled() 时，点它关闭所在页；titlebarTextView 显示 setTitle 的标题。
 */
public abstract class ActivityView {

	protected View view;

	public View createView(final Context context) {
		LayoutInject layout = getClass().getAnnotation(LayoutInject.class);
		// Each concrete subclass must carry @LayoutInject; without it the annotation is null and
		// this line throws.
		view = LayoutInflater.from(context).inflate(layout.layout(), null);
		// Walks from the runtime class up to, but not including, ActivityView, so fields in
		// intermediate subclasses are filled too.
		for (Class<?> c = getClass(); c != ActivityView.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						// An id that is absent from the layout leaves the field null; a view of
						// the wrong type makes field.set throw.
						field.set(this, view.findViewById(inject.id()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		View back = view.findViewById(R.id.leftButton);
		// The back button is wired only when the Context is an Activity and the subclass allows
		// it; otherwise it is left without a listener.
		if (back != null && isBackEnabled() && context instanceof Activity) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
		return view;
	}

	/** 把界面放进页面 */
	public void attach(Activity activity) {
		activity.setContentView(createView(activity));
	}

	/** 标题栏的返回键是否关闭页面 */
	protected boolean isBackEnabled() {
		return true;
	}

	public void setTitle(CharSequence title) {
		// Before createView, view is null and the title is silently not set.
		TextView titleView = view == null ? null : (TextView) view.findViewById(R.id.titlebarTextView);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
