package app.core

/**
 * 实现此接口来给控件/对象提供描述
 */
interface Describable {
    /**
     * @return 返回该控件实现功能的功能描述
     */
    fun describe(): String
}
