// Stand-in for Bigkoo AlertView's OnItemClickListener (library not served): o is the AlertView,
// position the item index (destructive items first, then the others), -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
