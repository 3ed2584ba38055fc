/*
 * Shows the stored chat profiles as a single-column list and sends taps to other screens.
 * onCreateView builds the views and wires the listeners. onResume gets the Database instance and
 * calls refresh, which reloads every profile, attaches a new adapter and switches between the list
 * and the empty-state warning. A tap opens ChatPage with the profile's fields in a Bundle. A long
 * press offers delete, a read/unread toggle or edit. db is assigned only in onResume, so refresh
 * and the dialog actions rely on onResume having run first.
 */
package com.dortania.fakechat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortania.fakechat.R;
import com.dortania.fakechat.activity.ChatPage;
import com.dortania.fakechat.activity.CreateChatProfile;
import com.dortania.fakechat.activity.EditProfile;
import com.dortania.fakechat.adapter.ChatsListPageAdapter;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.ChatsResult;
import com.dortania.fakechat.utils.ClickListener;
import com.dortania.fakechat.utils.RecyclerViewClickListener;

import java.util.List;

public class Chats extends Fragment
{

    private RecyclerView recyclerView;
    private Database db;
    /**
     * Replaced on every refresh and handed to the adapter, so an adapter position from the click
     * listener indexes straight into this list.
     */
    private List<ChatsResult> chatsList;
    private ChatsListPageAdapter adapter;
    /**
     * Shown instead of the list when no profile exists, and tappable to start profile creation.
     */
    private TextView notProfileWarning;
    private FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.chats, container, false);
        recyclerView = rootView.findViewById(R.id.chats_listView);

        notProfileWarning = rootView.findViewById(R.id.notProfile);
        notProfileWarning.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent create = new Intent(getActivity(), CreateChatProfile.class);
                startActivity(create);
            }
        });

        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent create = new Intent(getActivity(), CreateChatProfile.class);
                startActivity(create);
            }
        });

        // A GridLayoutManager with a span count of 1 lays the items out in a single column, so the
        // grid behaves as a plain vertical list.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);

        // RecyclerViewClickListener turns touches into onClick and onLongClick calls that carry
        // the touched item's position. Both handlers read the profile at that position from
        // chatsList.
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getActivity(), recyclerView, new ClickListener()
        {
            @Override
            public void onClick(View view, final int position)
            {
                // The same six keys and values are also sent to EditProfile in the long-press
                // dialog, so both screens get identical extras for a profile.
                Bundle bundle = new Bundle();
                Intent profile = new Intent(getActivity(), ChatPage.class);
                bundle.putInt("PID", chatsList.get(position).getId());
                bundle.putString("Name", chatsList.get(position).getName());
                bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                bundle.putString("Status", chatsList.get(position).getStatus());
                profile.putExtras(bundle);
                startActivity(profile);
            }

            @Override
            public void onLongClick(View view, final int position)
            {
                // The neutral button's label follows the profile's isRead value: 1 shows the read
                // string, and any other value shows the unread string.
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.options))
                        .positiveText(getString(R.string.delete))
                        .positiveColorRes(R.color.colorPrimary)
                        .onPositive(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                // After the row is removed from the database, clear empties the
                                // list the current adapter still holds. refresh then loads a new
                                // list and a new adapter from the database.
                                db.deleteProfile(chatsList.get(position).getId());
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .neutralText(chatsList.get(position).getIsRead() == 1 ? getString(R.string.read) : getString(R.string.unread))
                        .neutralColorRes(R.color.colorPrimary)
                        .onNeutral(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                // Writes the opposite flag: isRead 1 stores 0, and any other
                                // value, such as 0, stores 1.
                                db.setUnReadProfile(chatsList.get(position).getId(), chatsList.get(position).getIsRead() == 1 ? 0 : 1);
                                chatsList.clear();
                                refresh();
                            }
                        })
                        .negativeText(getString(R.string.edit))
                        .negativeColorRes(R.color.colorPrimary)
                        .onNegative(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                Bundle bundle = new Bundle();
                                Intent profile = new Intent(getActivity(), EditProfile.class);
                                bundle.putInt("PID", chatsList.get(position).getId());
                                bundle.putString("Name", chatsList.get(position).getName());
                                bundle.putString("ProfilePhoto", chatsList.get(position).getPhoto());
                                bundle.putInt("isOnline", chatsList.get(position).getIsOnline());
                                bundle.putInt("isTyping", chatsList.get(position).getIsTyping());
                                bundle.putString("Status", chatsList.get(position).getStatus());
                                profile.putExtras(bundle);
                                startActivity(profile);
                            }
                        })
                        .show();
            }
        }));

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The Database is fetched here rather than in onCreateView, so db is set before refresh
        // reads from it.
        db = Database.getInstance(getContext());
        refresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads all profiles from the database and attaches a new adapter built on that list, rather
     * than updating the old adapter in place.
     */
    private void refresh()
    {
        chatsList = db.getAllProfile();
        adapter = new ChatsListPageAdapter(getActivity(), chatsList);
        recyclerView.setAdapter(adapter);
        // A null or empty result hides the list and shows the no-profile warning. Any profile
        // shows the list and hides the warning.
        if (chatsList == null || chatsList.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            notProfileWarning.setVisibility(View.VISIBLE);
        }
        else
        {
            notProfileWarning.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
