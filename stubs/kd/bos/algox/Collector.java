// Stand-in for the host platform: receives the rows a group function gives out.
package kd.bos.algox;

public interface Collector {
    void collect(RowX row);
}
