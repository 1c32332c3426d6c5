// Page half of the JS bridge (a replacement, see stubs/java/lib/bridge/js/core/JsBridgeWebView):
// queues the page's messages for the app and takes the app's messages.
(function () {
  if (window.WebViewJavascriptBridge) return;
  var queue = [], handlers = {}, callbacks = {}, uniqueId = 1;
  var frame = document.createElement('iframe');
  frame.style.display = 'none';
  document.documentElement.appendChild(frame);

  function send(message) {
    queue.push(message);
    frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
  }

  window.WebViewJavascriptBridge = {
    registerHandler: function (name, handler) {
      handlers[name] = handler;
    },
    callHandler: function (name, data, callback) {
      var message = {handlerName: name, data: data};
      if (callback) {
        message.callbackId = 'js_cb_' + (uniqueId++) + '_' + Date.now();
        callbacks[message.callbackId] = callback;
      }
      send(message);
    },
    _fetchQueue: function () {
      var json = JSON.stringify(queue);
      queue = [];
      frame.src = 'wvjbscheme://return/_fetchQueue/' + encodeURIComponent(json);
    },
    _handleMessageFromNative: function (json) {
      var message = JSON.parse(json);
      if (message.responseId) {
        var callback = callbacks[message.responseId];
        delete callbacks[message.responseId];
        if (callback) callback(message.responseData);
        return;
      }
      var handler = handlers[message.handlerName];
      if (handler) handler(message.data, function (responseData) {
        if (message.callbackId) send({responseId: message.callbackId, responseData: responseData});
      });
    }
  };

  // pages that loaded wvjbscheme://__bridge_loaded__ wait in WVJBCallbacks for the bridge
  var setups = window.WVJBCallbacks || [];
  delete window.WVJBCallbacks;
  for (var i = 0; i < setups.length; i++) setups[i](window.WebViewJavascriptBridge);
})();
