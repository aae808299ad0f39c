/*
 * Runs the same text checks on FileSizePresenter, TextSizePresenter and TextLengthPresenter, each
 * with a no-op BaseView attached. check sets each sample text and compares the stored text, the
 * length and the formatted length together. The lengths expected are UTF-8 byte counts, so all
 * three presenters must agree on them.
 */
package com.tordabex.home.presenter;

import static org.junit.Assert.assertEquals;

import com.tordabex.home.View.BaseView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

public class TextPresentersTest {
    private static final BaseView VIEW = new BaseView() {
    };

    /**
     * The three values are compared as one list, so a failure shows all three at once.
     */
    private static void check(Consumer<String> setText, Supplier<String> text, IntSupplier length, Supplier<String> formatted) {
        String thousands = String.join("", Collections.nCopies(3000, "水"));
        // Each row is input, length and formatted size. Two Chinese characters at 3 bytes each
        // plus 2 ASCII letters give 8 bytes, shown as 0KB; 3000 Chinese characters give 9000
        // bytes, shown as 9KB.
        String[][] cases = {{"", "0", "0KB"}, {"水印ab", "8", "0KB"}, {thousands, "9000", "9KB"}};
        for (String[] expected : cases) {
            setText.accept(expected[0]);
            assertEquals(Arrays.asList(expected), Arrays.asList(text.get(), "" + length.getAsInt(), formatted.get()));
        }
    }

    @Test
    public void eachTextPresenterKeepsItsTextAndGivesItsLength() {
        FileSizePresenter file = new FileSizePresenter();
        file.attachView(VIEW);
        check(file::setText, file::getText, file::getLength, file::getFormattedLength);
        TextSizePresenter size = new TextSizePresenter();
        size.attachView(VIEW);
        check(size::setText, size::getText, size::getLength, size::getFormattedLength);
        TextLengthPresenter length = new TextLengthPresenter();
        length.attachView(VIEW);
        check(length::setText, length::getText, length::getLength, length::getFormattedLength);
    }
}
