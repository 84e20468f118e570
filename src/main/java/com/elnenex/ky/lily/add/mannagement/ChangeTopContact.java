/*
 * An edit screen that reuses the add-contact form: it prefills the fields from intent extras,
 * shows a delete button, and overrides saveUrl and contact so that saving sends the record id to
 * the change endpoint. Deleting posts only the id and reuses resultHandler, so a code of "1"
 * closes the screen after either action.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.url.UrlAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:修改、删除常用联系人
 */
public class ChangeTopContact extends AddCommonContactsActivity {
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.add_contact_title)).setText("修改常用联系人");
        // The same id is used by contact() when saving and by the delete request.
        id = getIntent().getStringExtra("id");
        et_name.setText(getIntent().getStringExtra("corporateName"));
        et_phone.setText(getIntent().getStringExtra("telephone"));
        et_address.setText(getIntent().getStringExtra("companyAddress"));
        // Prefilling the dot replaces the text that the parent's save check compares against its
        // placeholder.
        tv_dot.setText(getIntent().getStringExtra("dot"));
        View delete = findViewById(R.id.add_contact_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Delete is handled here; every other view id falls through to the parent's switch.
        if (v.getId() == R.id.add_contact_delete) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            post(UrlAddress.DELETE_CONTACT, map, resultHandler);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected String saveUrl() {
        return UrlAddress.CHANGE_CONTACT;
    }

    @Override
    protected Map<String, Object> contact() {
        // Starts from the parent's fresh map and adds the id, so the change request carries all
        // form fields plus the id.
        Map<String, Object> map = super.contact();
        map.put("id", id);
        return map;
    }
}
