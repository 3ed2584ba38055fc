// Stand-in for PickImage's cancel listener (com.vansuita.pickimage): told when the user cancels.
package com.vansuita.pickimage.listeners;

public interface IPickCancel {

    void onCancelClick();
}
