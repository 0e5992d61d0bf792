/*
 * Login list where row 0 is an editable code field and every other row is a read-only text line.
 * The code starts as the list's first item; each edit in the field is stored back into code and
 * forwarded to the hosting context when that context implements RequestCallback. setCode pushes a
 * value the other way by rebinding row 0.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalroza.mediashare.R;

import java.util.List;

public class LoginListAdapter extends AdapterListeners<String>
{
    private RequestCallback callback = null;
    private String code = null;

    public LoginListAdapter(Context context, List<String> list, int layoutId)
    {
        super(context, list, layoutId);
        // The callback comes only from the context, so a host that does not implement
        // RequestCallback gets no change events.
        if(context instanceof RequestCallback)
            this.callback = (RequestCallback) context;
        // The list needs at least one element: an empty list throws IndexOutOfBoundsException and
        // a null one NullPointerException.
        this.code = list.get(0);
    }

    public void setCode(String code)
    {
        this.code = code;
        // Only row 0 shows the code, so only it is rebound.
        this.notifyItemChanged(0);
    }

    public void bindCode(CommonViewHolder holder, String code, int position)
    {
        holder.setText(R.id.et_login_code, code);
    }

    @Override
    public void convert(CommonViewHolder holder, String item, int position)
    {
        if(position == 0)
        {
            holder.setVisibility(R.id.et_login_code, View.VISIBLE)
                    .setVisibility(R.id.tv_login_item, View.GONE);
            // The tag marks an EditText that already has a watcher, so binding the same holder
            // again does not add a second one.
            if(holder.findView(R.id.et_login_code).getTag() == null)
            {
                holder.findView(R.id.et_login_code).setTag(position);
                holder.addTextWatcher(R.id.et_login_code, new TextChangeWatcher());
            }
            bindCode(holder, code, position);
        }
        else
        {
            holder.setVisibility(R.id.et_login_code, View.GONE)
                    .setVisibility(R.id.tv_login_item, View.VISIBLE)
                    .setText(R.id.tv_login_item, item);
        }
    }

    public interface RequestCallback
    {
        void onCodeChanged(String code);
    }

    /**
     * An inner class, not static, so it can write the adapter's code field and reach its callback.
     */
    public class TextChangeWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs after every edit, so the callback gets each intermediate value, not just the
            // finished code.
            code = s.toString();
            if(callback != null)
                callback.onCodeChanged(code);
        }
    }
}
