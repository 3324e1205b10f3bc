/*
 * One editor serves both new and existing notes. The static flag MainActivity.newNotes decides
 * whether the NOTE_FOR_UPDATE extra is read. The fields noteID, colorNote, font and textSize hold
 * the edit state. They are filled from the loaded note or kept at their defaults, changed by the
 * colour buttons, font list and seek bar, and copied into a new Notes object when the note is
 * saved. Save, cancel and back all set MainActivity.rate_val_check to 1 before leaving. Back saves
 * only when the title holds more than whitespace.
 */
package com.ValneLia.BusinessDiary.UI.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValneLia.BusinessDiary.CallDialog;
import com.ValneLia.BusinessDiary.DatabaseOps.Database.Model.Notes;
import com.ValneLia.BusinessDiary.DatabaseOps.ViewModel.NotesViewModel;
import com.ValneLia.BusinessDiary.MainActivity;
import com.ValneLia.BusinessDiary.R;
import com.ValneLia.BusinessDiary.UI.Adapter.FontAdapter;
import com.ValneLia.BusinessDiary.UI.LinedEditTextUtil.LineTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

// Editor for a business note: title, ruled description, colour, font and text size

public class AddBusinessNoteActivity extends AppCompatActivity {

    /**
     * The text size is MIN_TEXT_SIZE plus the seek bar's progress. For example, the default 18
     * maps to progress 6 and back again.
     */
    final int MIN_TEXT_SIZE = 12;
    /**
     * colors and colorButtons are parallel arrays: button i sets colors[i]. They must stay the
     * same length, because the loop in initViews runs over colorButtons.length and indexes colors
     * with the same i.
     */
    final int[] colors = {0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A, 0xFFFF8F00, 0xFFC62828};
    final int[] colorButtons = {R.id.btnBlue, R.id.btnGreen, R.id.btnPurple, R.id.btnOrange, R.id.btnRed};

    Notes notes;
    EditText etTitle;
    LineTextView etDescription;
    View viewColor;
    TextView tvTextSize;
    SeekBar seekBarTextSize;
    RecyclerView recyclerViewFont;
    Button buttonSave, buttonCancel;
    NotesViewModel notesViewModel;
    List<Typeface> fontList;

    /**
     * An id of 0 marks a note that is not stored yet, so saveItem inserts it. Any positive id is
     * updated in place.
     */
    long noteID = 0;
    int colorNote = colors[0];
    /**
     * font is an index into fontList, and that index is what gets stored with the note.
     */
    int font = 0;
    float textSize = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_note);

        findViewById(R.id.BackHomeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The ViewModel is scoped to this activity, so it survives configuration changes while the
        // screen stays open.
        notesViewModel = ViewModelProviders.of(this).get(NotesViewModel.class);

        // The views must exist before a loaded note's text is put into them below.
        initViews();

        // When newNotes is 1 the note stays null, so the screen opens with the defaults.
        if (MainActivity.newNotes != 1) {
            notes = (Notes) getIntent().getSerializableExtra("NOTE_FOR_UPDATE");
        }

        if (notes != null) {
            noteID = notes.getId();
            colorNote = notes.getColorNote();
            font = notes.getFont();
            textSize = notes.getTextsize();
            etTitle.setText(notes.getTitle());
            etDescription.setText(notes.getDescription());
        }
        // Runs after the fields are loaded, so the UI shows the stored note's values or the
        // defaults. Setting the progress fires the seek bar listener, which computes the same size
        // again.
        setNoteProperties();
    }

    @Override
    public void onBackPressed() {
        // super is not called here; saveItem or finish ends the activity instead.
        MainActivity.rate_val_check = 1;
        // A title of only whitespace counts as empty, so back drops the note without asking. Save
        // shows a dialog in the same case.
        if (!etTitle.getText().toString().trim().equals("")) {
            saveItem();
        }
        else finish();
    }

    private void initViews() {
        etTitle = findViewById(R.id.etTitle);
        etDescription = findViewById(R.id.etDescription);
        viewColor = findViewById(R.id.viewColor);
        tvTextSize = findViewById(R.id.tvTextSize);
        seekBarTextSize = findViewById(R.id.seekBarTextSize);
        recyclerViewFont = findViewById(R.id.recyclerViewFont);
        buttonSave = findViewById(R.id.saveNote);
        buttonCancel = findViewById(R.id.cancelNote);

        for (int i = 0; i < colorButtons.length; i++) {
            // The colour is copied into a final local so that each button's lambda keeps its own
            // value.
            final int color = colors[i];
            findViewById(colorButtons[i]).setOnClickListener(v -> {
                colorNote = color;
                viewColor.setBackgroundColor(colorNote);
            });
        }

        // Saved notes keep only a position in this list. Reordering or removing entries changes
        // the font that existing notes are shown in.
        fontList = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE,
                Typeface.DEFAULT_BOLD, Typeface.create(Typeface.SERIF, Typeface.ITALIC)));
        recyclerViewFont.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFont.setAdapter(new FontAdapter(this, fontList, typeface -> {
            // indexOf returns the position of the tapped typeface; this is the value saved as the
            // note's font.
            font = fontList.indexOf(typeface);
            etDescription.setTypeface(typeface);
        }));

        seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 0 gives 12 and progress 6 gives 18.
                textSize = MIN_TEXT_SIZE + progress;
                tvTextSize.setText("Text size: " + (int) textSize);
                etDescription.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTitle.getText().toString().trim().equals("")) {
                    CallDialog.showDialog(AddBusinessNoteActivity.this, "", "Title can't be Empty", "");
                } else {
                    MainActivity.rate_val_check = 1;
                    saveItem();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            // Cancel leaves without saving, so any edits are lost.
            @Override
            public void onClick(View v) {MainActivity.rate_val_check=1;hideKeyBoard(); finish();}
        });
    }

    // shows the colour, font and text size of the note being edited (or the defaults)
    private void setNoteProperties() {
        viewColor.setBackgroundColor(colorNote);
        // The stored index must lie within fontList, which holds 0 to 4; any other value makes get
        // throw.
        etDescription.setTypeface(fontList.get(font));
        etDescription.setTextSize(textSize);
        tvTextSize.setText("Text size: " + (int) textSize);
        seekBarTextSize.setProgress((int) textSize - MIN_TEXT_SIZE);
    }

    /**
     * Builds a fresh Notes object from the current fields and text. It updates when the id is
     * positive and inserts otherwise, then returns RESULT_OK to the caller and closes the screen.
     */
    public void saveItem() {
        hideKeyBoard();
        // The date is always the moment of saving, so editing a note replaces its earlier date.
        Notes note = new Notes(noteID, etTitle.getText().toString(), etDescription.getText().toString(), colorNote, font, textSize, new Date());
        if (note.getId() > 0) {
            notesViewModel.update(note);
        } else {
            notesViewModel.insert(note);
        }
        setResult(RESULT_OK);
        finish();
    }

    public void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view has focus. The resulting exception is
            // caught, and the keyboard is simply left as it is.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
}
