/*
 * A sender takes the lines through reader() and calls delete() after sending them.
 */
package C7

import app.events.LineReader

/**
 * An event queue kept in a file: its lines are read back for sending, and the file is deleted
 * once they were sent.
 */
interface FileBacked {
    fun reader(): LineReader

    fun delete()
}
