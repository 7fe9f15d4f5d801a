package com.branelin.base.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * launchWithExceptionHandling: 协程封装
 * 这是一个扩展函数，为ViewModel提供了更简洁的协程启动方式。它在内部启动一个协程，
 * 并将所有异常集中到当前ViewModel指定的错误回调方法中。
 * @param exceptionHandler 可以自定义独特的异常捕获，不需要公共异常处理方法是传递此参数
 * @param exceptionCallback 可以处理此ViewModel的注册好的公共异常回调
 * @param block 协程任务
 */
fun ViewModel.launchWithExceptionHandling(
    exceptionHandler: CoroutineExceptionHandler? = null,
    exceptionCallback: ExceptionHandlerCallback? = null,
    block: suspend CoroutineScope.() -> Unit
) {
    // 创建一个 CoroutineExceptionHandler
    val handler = exceptionHandler ?: CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
        // This runs only when no custom handler is given. A custom handler replaces both the stack
        // trace and the callback.
        exceptionCallback?.onException(throwable.message ?: "未知错误") // 调用异常回调，并提供默认值
    }
    // 在 viewModelScope 的上下文中启动协程
    viewModelScope.launch(handler) { // 将异常处理器添加到协程启动构建器中
        // The block runs on the IO dispatcher, so UI work inside it must switch back to the main
        // thread. Its exceptions rethrow here and reach the handler.
        withContext(Dispatchers.IO) { // 确保在 IO 线程上执行任务
            block.invoke(this)
        }
    }
}
