/*
 * Builds a non-cancelable AlertDialog that asks whether to send. It always has a send button, and
 * Settings can add a cancel button and an "always send" button. Every button writes to one shared
 * Answer, which records the choice and releases a one-shot latch. A caller calls show(), then
 * awaitAnswer() from a thread other than the UI thread (which must stay free to deliver the
 * clicks), then reads getAnswer(). The "always send" button also reports through the Callback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class ConfirmDialog
{
	private final Answer answer;
	private final AlertDialog.Builder builder;

	private ConfirmDialog(AlertDialog.Builder builder, Answer answer)
	{
		this.answer = answer;
		this.builder = builder;
	}

	/**
	 * The message sits in a ScrollView so long text can scroll, and Linkify.ALL makes links in it
	 * clickable. Padding is given in dp and converted by screen density.
	 */
	private static ScrollView createMessageView(Activity ctx, String text)
	{
		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float density = metrics.density;
		int p = scale(density, 5);

		TextView textView = new TextView(ctx);
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setText(text);
		textView.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
		textView.setPadding(p, p, p, p);
		textView.setFocusable(false);

		ScrollView sv = new ScrollView(ctx);
		sv.setPadding(scale(density, 14), scale(density, 2), scale(density, 10), scale(density, 12));
		sv.addView(textView);

		return sv;
	}

	public static ConfirmDialog create(final Activity ctx, Settings settings, Callback callback)
	{
		// One Answer is shared by all buttons; whichever button is pressed first sets the result
		// and counts the latch down.
		Answer confirmed = new Answer();
		DialogTextProvider tp = new DialogTextProvider(ctx, settings);
		AlertDialog.Builder b = new AlertDialog.Builder(ctx);
		ScrollView svMessage = createMessageView(ctx, tp.getMessage());

		// common buttons and text
		b.setView(svMessage)
				.setTitle(tp.getTitle())
				.setCancelable(false)
				.setNeutralButton(tp.getSendButtonText(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The send button means "send this time": it records yes without touching
						// the Callback.
						confirmed.setAnswer(true);
						dialog.dismiss();
					}
				});

		// optional cancel button
		if (settings.showCancelButton)
		{
			// Cancel records no, and that also releases a thread waiting in awaitAnswer.
			b.setNegativeButton(tp.getCancelButtonText(), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					confirmed.setAnswer(false);
					dialog.dismiss();
				}
			});
		}

		// always send
		if (settings.showAlwaysSendButton)
		{
			b.setPositiveButton(tp.getAlwaysSendButtonText(), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The callback runs before setAnswer, so the "always send" choice is reported
					// before the waiting thread is released.
					callback.onResult(true);
					confirmed.setAnswer(true);
					dialog.dismiss();
				}
			});
		}

		return new ConfirmDialog(b, confirmed);
	}

	/**
	 * Blocks until a button is pressed. If the waiting thread is interrupted it returns early, and
	 * getAnswer then reports the default false.
	 */
	public void awaitAnswer()
	{
		answer.await();
	}

	public boolean getAnswer()
	{
		return answer.getAnswer();
	}

	public void show()
	{
		builder.show();
	}

	/**
	 * Converts dp to pixels with truncation: at density 2.625, 5 dp gives 13.125, which becomes 13
	 * px.
	 */
	private static int scale(float scale, int value)
	{
		return (int)(scale * value);
	}

	private static class Answer
	{
		/**
		 * Written on the UI thread and read by the waiting thread; the countDown/await pair of the
		 * latch makes the written value visible to the reader.
		 */
		private boolean answered = false;
		private final CountDownLatch latch;

		Answer()
		{
			this.latch = new CountDownLatch(1);
		}

		void await()
		{
			try
			{
				latch.await();
			} catch (InterruptedException ignored) {}
		}

		void setAnswer(boolean answered)
		{
			this.answered = answered;
			latch.countDown();
		}

		boolean getAnswer()
		{
			return answered;
		}
	}

	interface Callback
	{
		void onResult(boolean alwaysSend);
	}
}
