/*
 * Builds an LCDUI form of text fields and commands, and routes command events to subclass
 * callbacks. build must run before the form is shown: it creates one ANY-type field per label,
 * adds the commands and registers this object as the listener. commandAction dispatches on command
 * priority, so priority 0 cancels and priority 1 submits the trimmed field texts.
 */
package com.calnozo.tlightz;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A form showing some text fields and some commands.
 */
abstract class InputForm implements CommandListener {
    protected Form form;
    TextField[] fields;
    int fieldCount;
    /**
     * values and sizes need at least labels.length entries, and commands needs at least one, or
     * indexing throws.
     */
    public void build(String formTitle, String[] labels, String[] values, String[] commands, int[] sizes) {
        int commandCount;
        int i;
        fieldCount = labels.length;
        fields = new TextField[fieldCount];
        for ( i = 0; i < fieldCount; ++i ) {
            fields[i] = new TextField(labels[i], values[i],
                sizes[i], TextField.ANY);
        }
        form = new Form(formTitle, fields);
        commandCount = commands.length;
        Command item;
        /* The priority identifies the command in commandAction. */
        item = new Command(commands[0], Command.CANCEL, 0);
        form.addCommand(item);
        for ( i = 1; i < commandCount; ++i ) {
            // The i-th name gets priority i, so only the second command submits; any later ones
            // fall to the default case and do nothing.
            item = new Command(commands[i], Command.SCREEN, i);
            form.addCommand(item);
        }
        form.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        switch ( command.getPriority() ) {
         case 0:
            // 'Cancel' command.
            onCancel();
            break;
         case 1:
            String[] values = new String[fieldCount];
            for ( int j = 0; j < fieldCount; ++j ) {
                values[j] = fields[j].getString().trim();
             }
             onSubmit(values);
             break;
          default:
            break;
        }
    }


    abstract protected void onSubmit(String[] fieldValues);
    abstract protected void onCancel();
}
