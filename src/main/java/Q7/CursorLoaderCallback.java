package Q7;

public interface CursorLoaderCallback {

    void onLoadFinished(Object result);

    void onLoadReset();
}
