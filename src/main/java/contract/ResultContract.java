package contract;

import android.annotation.SuppressLint;
import android.content.Intent;

/**
 * Turns the outcome of a finished activity into a result.
 *
 * @param <I> The input type
 * @param <O> The result type
 */
public abstract class ResultContract<I, O> {

    /**
     * Converts the result code and intent returned by a finished activity into a result.
     *
     * @param resultCode the integer result code returned by the Activity that finished.
     * @param intent     the Intent returned by the activity that finished.
     * @return the parsed result of the activity that finished.
     */
    @SuppressLint("UnknownNullness")
    public abstract O parseResult(int resultCode, Intent intent);

}
