/*
 * Stand-in for the play SDK's recording converter callback (see Mp4Converter): progress in percent
 * and status codes of one conversion, each with the index the caller gave it.
 */
package convert;

public abstract class ConvertCallback {

    /** 2 conversion error, 5 or 6 the file failed, 7 storage full. */
    public abstract void onConvertStatus(int status, int index);

    public abstract void onConvertProgress(int percent, int index);
}
