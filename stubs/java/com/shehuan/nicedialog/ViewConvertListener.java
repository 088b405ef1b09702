// Stand-in for NiceDialog (com.github.SheHuan:NiceDialog): fills the dialog's views once they exist.
package com.shehuan.nicedialog;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
