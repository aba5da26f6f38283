package P7;

import android.view.View;

public interface SelectionListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
