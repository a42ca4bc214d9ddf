/*
 * Shows a list of sign-in activities, each with its simple class name and a description string,
 * and starts the activity at the tapped position. CLASSES and DESCRIPTION_IDS are parallel arrays
 * that onItemClick and the adapter both read by the same index, so they must keep equal length and
 * matching order.
 */
package com.app.tipsryze.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.tipsryze.R;

public class ChooserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /* Classes for the SignIn Samples */
    private static final Class[] CLASSES = new Class[] {
            com.app.tipsryze.activities.LoginActivity.class,
            SignInActivityWithDrive.class,
            IdTokenActivity.class,
            ServerAuthCodeActivity.class,
            RestApiActivity.class,
    };

    /**
     * Entry i describes CLASSES[i]; a shorter array would throw in getView for the extra rows.
     */
    private static final int[] DESCRIPTION_IDS = new int[] {
            R.string.desc_sign_in_activity,
            R.string.desc_sign_in_activity_scopes,
            R.string.desc_id_token_activity,
            R.string.desc_auth_code_activity,
            R.string.desc_rest_activity,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        ListView listView = findViewById(R.id.list_view);
        MyArrayAdapter adapter = new MyArrayAdapter(this,
                android.R.layout.simple_list_item_2, CLASSES);
        // Must happen before the list is drawn, because getView indexes mDescriptionIds without a
        // null check.
        adapter.setDescriptionIds(DESCRIPTION_IDS);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked row position maps directly into CLASSES, since the adapter was built from
        // that same array.
        Class clicked = CLASSES[i];
        startActivity(new Intent(this, clicked));
    }

    /**
     * ArrayAdapter extension that displays two TextViews, one for SignInActivity name and one
     * for the description of that SignInActivity.
     */
    public static class MyArrayAdapter extends ArrayAdapter<Class> {

        private Context mContext;
        private Class[] mClasses;
        private int[] mDescriptionIds;

        public MyArrayAdapter(Context context, int resource, Class[] objects) {
            super(context, resource, objects);
            mContext = context;
            mClasses = objects;
        }

        /**
         * Sets text1 to the class's simple name and text2 from the description resource id, so
         * setText(int) looks up the string rather than printing the number.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one, and inflates the two-line
            // platform layout only for new rows.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout params from the parent are not applied to
                // the row root.
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
            }

            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(mClasses[position].getSimpleName());
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(mDescriptionIds[position]);

            return convertView;
        }

        public void setDescriptionIds(int[] descriptionIds) {
            mDescriptionIds = descriptionIds;
        }
    }
}
