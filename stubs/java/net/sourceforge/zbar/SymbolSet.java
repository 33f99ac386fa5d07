// Stand-in for the ZBar bar-code reader's Java binding (net.sourceforge.zbar), which no registry
// here serves: the codes found by the last scan, in the order they were found.
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet extends AbstractCollection<Symbol> {
    private final List<Symbol> symbols = new ArrayList<Symbol>();

    @Override
    public boolean add(Symbol symbol) {
        return symbols.add(symbol);
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
