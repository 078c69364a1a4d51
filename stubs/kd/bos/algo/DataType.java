// Stand-in for the host platform: the column types of the in-memory data engine.
package kd.bos.algo;

public class DataType {
    public static final DataType LongType = new DataType("Long");
    public static final DataType IntegerType = new DataType("Integer");
    public static final DataType StringType = new DataType("String");
    public static final DataType DateType = new DataType("Date");
    public static final DataType ObjectType = new DataType("Object");
    public static final DataType BigDecimalType = new kd.bos.algo.datatype.BigDecimalType();

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
