package home.draw.waveformscope.datacenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Declared in Java so that Kotlin callers may use either getDatabaseGroup() or databaseGroup.
 */
public interface IDataAndEventCenter {
    /**
     * Groups the drawing data and input handling behind one object.
     */
    IDataProviderGroup getDatabaseGroup();

    IEventHandler getEventHandler();

    //数据变化通知
    void setDataNotifiesCallback(Function1<? super DataType, Unit> callback);
}
