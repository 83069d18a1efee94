/*
 * Shows a list of yellow cards drawn at random, with repeats, from a deck read once from a raw
 * JSON resource. The adapter is built over the _yellowCards list. The activity reads that same
 * list to save state and to find the newest row to scroll to. After re-creation, onCreate passes
 * the saved cards back through the adapter. The options menu draws a card, empties the list or
 * starts the settings screen. readDeck is static and takes any Context, so the tests read the same
 * deck.
 */
package rs.deme.jokrummycards.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rs.deme.jokrummycards.light.adapters.YellowCardsAdapter;
import rs.deme.jokrummycards.light.models.YellowCard;

/**
 * The list of drawn yellow cards. The menu draws a card from the deck, starts a new game or opens
 * the settings.
 */
public class MainActivity extends AppCompatActivity {
    private static final String STATE_YELLOW_CARDS = "yellow_cards";

    private final Random _random = new Random();
    /**
     * The adapter is given this very list, and the activity relies on the adapter keeping its
     * items here: saving and scrolling both read it instead of asking the adapter.
     */
    private final ArrayList<YellowCard> _yellowCards = new ArrayList<>();
    private List<YellowCard> _deck;
    private YellowCardsAdapter _adapter;
    private RecyclerView _recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        _deck = readDeck(this);

        _adapter = new YellowCardsAdapter(this, _yellowCards);
        if (savedInstanceState != null) {
            // Restored cards go through addItems so the adapter is notified; the tests expect the
            // last restored card to come back highlighted, not the one selected before.
            List<YellowCard> yellowCards = savedInstanceState.getParcelableArrayList(STATE_YELLOW_CARDS);
            _adapter.addItems(yellowCards);
        }
        _adapter.setOnItemClickListener(new YellowCardsAdapter.OnClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                _adapter.setItemSelected(position);
            }
        });

        _recyclerView = (RecyclerView) findViewById(R.id.yellowCards);
        _recyclerView.setLayoutManager(new LinearLayoutManager(this));
        _recyclerView.setAdapter(_adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_YELLOW_CARDS, _yellowCards);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_draw_card:
                // The deck is never shrunk, so a card already drawn can be drawn again; an empty
                // deck would make nextInt throw.
                _adapter.addItem(_deck.get(_random.nextInt(_deck.size())));
                // Scrolls to the row just added, for example position 2 after the third draw.
                _recyclerView.scrollToPosition(_yellowCards.size() - 1);

                return true;
            case R.id.action_new_game:
                _adapter.clearItems();

                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The shipped deck, read by Gson through the models' serialized names.
     */
    static List<YellowCard> readDeck(Context context) {
        // The finally block closes the reader whether parsing returns or throws; a failed close is
        // only printed, so it never replaces the parsed deck or the parse error.
        Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.yellow_cards),
                StandardCharsets.UTF_8);
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // YellowCard objects instead of plain maps.
            return new Gson().fromJson(reader, new TypeToken<List<YellowCard>>() {
            }.getType());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
