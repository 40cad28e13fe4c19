// { "framework": "Vue" }
// 高聘助手页：手写的最简 Weex 页面（不经打包）。返回键经模块 "event"（page.weex.WXEventModule）关闭本页。
var event = weex.requireModule('event');
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', { style: { flex: 1, backgroundColor: '#ffffff' } }, [
      h('div', { style: { height: '88px', flexDirection: 'row', alignItems: 'center' } }, [
        h('text', {
          style: { width: '88px', fontSize: '36px', textAlign: 'center' },
          on: { click: function () { event.WeexGoback(); } }
        }, '<'),
        h('text', { style: { fontSize: '34px', color: '#333333' } }, '高聘助手')
      ]),
      h('text', { style: { padding: '30px', fontSize: '28px', color: '#999999' } }, '暂无消息')
    ]);
  }
});
