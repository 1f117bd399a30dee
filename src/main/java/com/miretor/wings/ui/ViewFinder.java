/*
 * Finds views by id through one interface, whether the root is a View or a Window; an Activity is
 * reduced to its Window. findView casts the result to whatever View subtype the caller expects, so
 * a wrong expected type fails with a ClassCastException where the caller assigns the result, not
 * inside this class. The nested listeners adapt a Runnable to click and checked-change callbacks.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

public class ViewFinder {

	/**
	 * Each wrapper answers getResources from its own root: the view's resources, or the resources
	 * of the window's context.
	 */
	private interface FindWrapper {
		View findView(int id);
		Resources getResources();
	}

	private final FindWrapper wrapper;

	public ViewFinder(Activity target) {
		this(target.getWindow());
	}

	public ViewFinder(View target) {
		wrapper = new ViewWrapper(target);
	}

	public ViewFinder(Window target) {
		wrapper = new WindowWrapper(target);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) wrapper.findView(id);
	}

	private static class ViewWrapper implements FindWrapper {

		private final View view;

		ViewWrapper(View container) {
			view = container;
		}

		@Override
		public View findView(int id) {
			return view.findViewById(id);
		}

		@Override
		public Resources getResources() {
			return view.getResources();
		}
	}

	private static class WindowWrapper implements FindWrapper {

		private final Window window;

		WindowWrapper(Window window) {
			this.window = window;
		}

		@Override
		public View findView(int id) {
			return window.findViewById(id);
		}

		@Override
		public Resources getResources() {
			return window.getContext().getResources();
		}
	}

	/**
	 * This listener and the one below run their Runnable on every click and ignore the clicked
	 * view. A null Runnable only fails when a click arrives.
	 */
	static class RunnableOnClick implements View.OnClickListener {
		Runnable onClickRunnable;

		RunnableOnClick(Runnable onClickRunnable) {
			this.onClickRunnable = onClickRunnable;
		}

		@Override
		public void onClick(View view) {
			this.onClickRunnable.run();
		}
	}

	static class ViewIgnoringClickListener implements View.OnClickListener {
		Runnable onClickRunnable;

		ViewIgnoringClickListener(Runnable onClickRunnable) {
			this.onClickRunnable = onClickRunnable;
		}

		@Override
		public void onClick(View view) {
			this.onClickRunnable.run();
		}
	}

	/**
	 * This listener and the one below run their Runnable on every checked change and ignore both
	 * the button and its new state, so checking and unchecking trigger the same action.
	 */
	static class RunnableOnCheckedChange implements CompoundButton.OnCheckedChangeListener {
		Runnable onCheckedRunnable;

		RunnableOnCheckedChange(Runnable onCheckedRunnable) {
			this.onCheckedRunnable = onCheckedRunnable;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			this.onCheckedRunnable.run();
		}
	}

	static class StateIgnoringCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		Runnable onCheckedRunnable;

		StateIgnoringCheckedChangeListener(Runnable onCheckedRunnable) {
			this.onCheckedRunnable = onCheckedRunnable;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			this.onCheckedRunnable.run();
		}
	}
}
