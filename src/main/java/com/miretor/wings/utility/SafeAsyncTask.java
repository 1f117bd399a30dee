package com.miretor.wings.utility;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 在 {@link Executor} 上执行的后台任务，
 * 各个回调（onPreExecute、onSuccess、onException、onInterrupted、onThrowable、onFinally）
 * 通过 {@link Handler} 在主线程上执行。
 * <p/>
 * 子类实现 {@link #call()} 方法。
**/
	abstract public class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	/**
	 * Null when built with the executor-only or no-argument constructor; Task then posts callbacks
	 * to a new Handler on the main Looper.
	 */
	protected Handler handler;
	protected Executor executor;

	/**
	 * The caller's frames, captured in execute(). They are appended to the stack trace of any
	 * error from call(), so the log shows where the task was started.
	 */
	protected StackTraceElement[] stackTrace;

	/**
	 * 默认的 {@link Executor}：固定 25 个线程的线程池。
	 */
	final static protected Executor DEFAULT_EXECUTOR = Executors
		.newFixedThreadPool(25);

	/**
	 * 当前任务的Future。
	 */
	protected FutureTask<Void> future;

	/**
	 * 使用指定的 {@link Handler} 进行主线程回调，
	 * 由 {@link #DEFAULT_EXECUTOR} 执行任务。
	 * @param handler 用于主线程回调的 {@link Handler}
	 */
	public SafeAsyncTask(Handler handler) {
		this.handler = handler;
		executor = DEFAULT_EXECUTOR;
	}

	/**
	 * 使用指定的 {@link Executor} 执行任务，
	 * 回调在主线程 {@link Looper} 上执行。
	 * @param executor
	 */
	public SafeAsyncTask(Executor executor) {
		this.executor = executor;
	}

	/**
	 * 使用指定的 {@link Handler} 进行主线程回调，
	 * 使用指定的 {@link Executor} 执行任务。
	 * @param handler
	 * @param executor
	 */
	public SafeAsyncTask(Handler handler, Executor executor) {
		this.handler = handler;
		this.executor = executor;
	}

	/**
	 * 回调在主线程 {@link Looper} 上执行，
	 * 由 {@link #DEFAULT_EXECUTOR} 执行任务。
	 */
	public SafeAsyncTask() {
		executor = DEFAULT_EXECUTOR;
	}

	/**
	 * 开始执行这个任务。
	 */
	 public void execute() {
		executeWithStack(Thread.currentThread().getStackTrace());
	}

	/**
	 * 记录调用方的堆栈并在执行器上执行任务；
	 * 出错时该堆栈会附加到异常的堆栈上。
	 * @param stackTrace
	 */
	protected void executeWithStack(StackTraceElement[] stackTrace) {
		this.stackTrace = stackTrace;
		// Each execute builds a fresh FutureTask and overwrites future, so cancel() reaches only
		// the most recent run.
		executor.execute(newFuture());
	}

	/**
	 * 调用任务的 {@link FutureTask#cancel(boolean)} 方法。
	 * 必须先创建任务的 Future。
	 * 
	 * @param mayInterruptIfRunning
	 * @return cancelled, 表示任务是否被取消
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		// future is set only by newFuture(), which execute() calls, so cancelling before execute()
		// throws here.
		if (future == null) {
			throw new UnsupportedOperationException(
				"You cannot cancel this task before calling future()");
		}
		return future.cancel(mayInterruptIfRunning);
	}

	/**
	 * 创建一个新的 {@link FutureTask} 并保存为当前任务的 Future。
	 * @return a new {@link FutureTask}
	 */
	public FutureTask<Void> newFuture() {
		future = new FutureTask<Void>(createTask());
		return future;
	}

	/**
	 * 在后台计算开始之前于主线程上调用。
	 */
	protected void onPreExecute() {
	}

	/**
	 * {@link #call()} 成功完成后于主线程上调用。
	 * 
	 * @param ResultT the result value of the call in {@link #call()}
	 */
	protected void onSuccess(ResultT ResultT) {
	}

	/**
	 * {@link #call()} 抛出 {@link Exception} 时于主线程上调用。
	 * <p/>
	 * 默认交给 {@link #onThrowable(Throwable)}。
	 * 
	 * @param e exception which was thrown
	 */
	protected void onException(final Exception e) {
		onThrowable(e);
	}

	/**
	 * {@link #call()} 因 {@link InterruptedException} 或
	 * {@link InterruptedIOException} 失败时于主线程上调用。
	 * <p/>
	 * 默认交给 {@link #onException(Exception)}。
	 * 
	 * @param e {@link InterruptedException} 或
	 *            {@link InterruptedIOException}
	 */
	protected void onInterrupted(final Exception e) {
		onException(e);
	}

	/**
	 * 默认打印 {@link Throwable} 的堆栈跟踪。
	 * <p/>
	 * 执行主线程上的代码。
	 * 
	 * @param e
	 */
	protected void onThrowable(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * 无论成功或失败，最后都会于主线程上调用。
	 */
	protected void onFinally() {
	}

	/**
	 * 在后台线程上执行 {@link SafeAsyncTask}，
	 * 并把各个回调派发到主线程。
	 */
	public static class Task<ResultT> implements Callable<Void> {

		/**
		 * 主线程处理程序
		 */
		final protected Handler handler;

		/**
		 * 被包装的 {@link SafeAsyncTask}
		 */
		final protected SafeAsyncTask<ResultT> task;

		/**
		 * 任务没有指定 {@link Handler} 时使用主线程 {@link Looper}。
		 * @param task to perform, cannot be {@code null}
		 */
		public Task(final SafeAsyncTask<ResultT> task) {
			this.task = task;
			this.handler = (task.handler == null)
				? new Handler(Looper.getMainLooper())
				: task.handler;
		}

		/**
		 * 在后台线程上执行计算，并把结果或错误派发到主线程，
		 * 最后总是派发 onFinally。
		 */
		public Void call() {
			try {
				// onPreExecute finishes on the main thread before compute() starts. If it throws,
				// compute() and onSuccess are skipped and the error callbacks run instead.
				runPreExecute();
				// An exception thrown by onSuccess also lands in the catch below, so onException
				// can run after onSuccess.
				runSuccess(compute());
			} catch (final Exception e) {
				try {
					runException(e);
				} catch (final Exception e1) {
					// 派发失败时只打印堆栈
					e1.printStackTrace();
				}
			} catch (final Throwable t) {
				try {
					runThrowable(t);
				} catch (final Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				// onFinally is posted last on every path, even when an error callback itself
				// failed.
				finish();
			}
			return null;
		}

		protected void runPreExecute() {
			postToMainThread(new Callable<Object>() {

					public Object call() {
						task.onPreExecute();
						return null;
					}
				});
		}

		/**
		 * the handler post success.
		 */
		protected void runSuccess(final ResultT ResultT) {
			postToMainThread(new Callable<Object>() {

					public Object call() {
						task.onSuccess(ResultT);
						return null;
					}
				});
		}

		/**
		 * 把调用方的堆栈附加到异常上，再在主线程上派发异常回调。
		 */
		protected void runException(final Exception e) {
			if (task.stackTrace != null) {
				final List<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>(
					Arrays.asList(e.getStackTrace()));
				// Caller frames go after the exception's own frames, e.g. 3 thrown frames plus 5
				// caller frames give 8. The exception object itself is changed.
				stackTrace.addAll(Arrays.asList(task.stackTrace));
				e.setStackTrace(stackTrace.toArray(new StackTraceElement[stackTrace
					.size()])); // 这是破坏性的
			}
			postToMainThread(new Callable<Object>() {

					public Object call() {
						return dispatchError(e);
					}
				});
		}

		/**
		 * 与 {@link #runException(Exception)} 相同，用于 {@link Throwable}。
		 */
		protected void runThrowable(final Throwable e) {
			if (task.stackTrace != null) {
				final List<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>(
					Arrays.asList(e.getStackTrace()));
				stackTrace.addAll(Arrays.asList(task.stackTrace));
				e.setStackTrace(stackTrace.toArray(new StackTraceElement[stackTrace
					.size()]));
			}

			postToMainThread(new Callable<Object>() {

					public Object call() {
						return runThrowableCallback(e);
					}
				});
		}

		/**
		 * 在 handler 的线程上执行 callable 并等待其完成；
		 * callable 抛出的异常原样抛给调用方。
		 */
		protected void postToMainThread(final Callable callable) {
			// Blocks the background thread until the callable has run on the handler's thread. It
			// must never be called from that thread, or await() waits forever.
			final CountDownLatch countdown = new CountDownLatch(1);
			final Exception[] ex = new Exception[1];

			handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// Only Exceptions are captured for rethrow. An Error escapes on the
							// handler's thread, but the finally below still releases the latch.
							callable.call();
						} catch (Exception exn) {
							ex[0] = exn;
						} finally {
							countdown.countDown();
						}
					}
				});
			try {
				countdown.await();
				if (ex[0] != null) {
					throw ex[0];
				}
			} catch (final Exception e) {
				// 受检异常也不包装，直接抛出
				throw sneakyThrow(e);
			}
		}

		/**
		 * 按异常类型选择 {@link SafeAsyncTask} 的回调。
		 */
		private Object dispatchError(final Exception e) {
			// By default onInterrupted chains to onException and then to onThrowable.
			if (e instanceof InterruptedException
				|| e instanceof InterruptedIOException) {
				task.onInterrupted(e);
			} else {
				task.onException(e);
			}
			return null;
		}

		private Object runThrowableCallback(final Throwable e) {
			task.onThrowable(e);
			return null;
		}

		/**
		 * 在后台线程上执行 {@link SafeAsyncTask#call()}。
		 */
		protected ResultT compute() throws Exception {
			return task.call();
		}

		/**
		 * 在主线程上派发 {@link SafeAsyncTask#onFinally()}。
		 */
		protected void finish() {
			postToMainThread(new Callable<Object>() {

					public Object call() {
						return runFinally();
					}
				});
		}

		private Object runFinally() {
			task.onFinally();
			return null;
		}

		/**
		 * The cast is erased at runtime, so a checked exception leaves unwrapped. The return type
		 * only lets callers write throw; this method never returns normally.
		 */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	protected Task<ResultT> createTask() {
		return new Task<ResultT>(this);
	}
}
