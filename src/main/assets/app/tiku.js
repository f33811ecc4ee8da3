// Shows one question through the "jsObj" bridge (JSObject); the app calls showAnswer()/hideAnswer().
function $(id) { return document.getElementById(id); }
function optKey(o, i) { return o.optionValue || String.fromCharCode(65 + i); }
function optText(o) { return o.optionContent || ''; }
function render() {
    $('q').innerHTML = jsObj.getQuestion();
    var multi = jsObj.getTikuType() == 3, canAnswer = jsObj.getIsCanAnswer() == 1;
    var opts = JSON.parse(jsObj.getOptionsArray() || '[]');
    opts.forEach(function (o, i) {
        var key = optKey(o, i), div = document.createElement('div');
        div.className = 'opt';
        div.innerHTML = '<b>' + key + '.</b> ' + optText(o);
        div.onclick = function () {
            if (!canAnswer) return;
            if (multi) {
                var sel = div.classList.toggle('sel');
                jsObj.optionMultiClick(key, sel ? 1 : 0);
            } else {
                Array.prototype.forEach.call(document.querySelectorAll('.opt'), function (d) { d.classList.remove('sel'); });
                div.classList.add('sel');
                jsObj.optionClick(key);
            }
        };
        $('opts').appendChild(div);
    });
    // child questions named in the material: <... data-tiku-id="id">
    Array.prototype.forEach.call(document.querySelectorAll('[data-tiku-id]'), function (el) {
        el.onclick = function () { jsObj.selectBtnClick(Number(el.getAttribute('data-tiku-id'))); };
    });
    Array.prototype.forEach.call(document.images, function (img) {
        img.onclick = function () { jsObj.imageClick(img.src); };
    });
}
function showAnswer() {
    $('ans').innerHTML = '<p><b>答案：</b>' + jsObj.getAnwser() + '</p><p><b>解析：</b>' + (jsObj.getExplan() || '暂无')
        + '</p><p><b>考点：</b>' + jsObj.getDirection() + '</p>';
    $('ans').style.display = 'block';
}
function hideAnswer() { $('ans').style.display = 'none'; }
window.onload = render;
