// Evaluates watch face formulas for dd.watchmaster.common.watchface.ExpressionUtil, parsed by
// muparser: arithmetic, comparisons, && || and the ?: conditional over the variables named at init.
#include <jni.h>
#include <muParser.h>

#include <string>
#include <vector>

static std::vector<std::string> names;

extern "C" JNIEXPORT void JNICALL
Java_dd_watchmaster_common_watchface_ExpressionUtil_nativeExpressionInit(JNIEnv *env, jclass, jobjectArray vars) {
    names.clear();
    jsize count = env->GetArrayLength(vars);
    for (jsize i = 0; i < count; i++) {
        jstring name = (jstring) env->GetObjectArrayElement(vars, i);
        const char *chars = env->GetStringUTFChars(name, nullptr);
        names.push_back(chars);
        env->ReleaseStringUTFChars(name, chars);
        env->DeleteLocalRef(name);
    }
}

// Each name is bound to the value at its index; a formula that does not parse gives 0.
extern "C" JNIEXPORT jdouble JNICALL
Java_dd_watchmaster_common_watchface_ExpressionUtil_nativeExpressionExcute(JNIEnv *env, jclass, jstring formula, jdoubleArray values) {
    std::vector<double> bound(env->GetArrayLength(values));
    env->GetDoubleArrayRegion(values, 0, (jsize) bound.size(), bound.data());
    const char *chars = env->GetStringUTFChars(formula, nullptr);
    double result = 0;
    try {
        mu::Parser parser;
        for (size_t i = 0; i < names.size() && i < bound.size(); i++) {
            parser.DefineVar(names[i], &bound[i]);
        }
        parser.SetExpr(chars);
        result = parser.Eval();
    } catch (mu::Parser::exception_type &) {
        result = 0;
    }
    env->ReleaseStringUTFChars(formula, chars);
    return result;
}

extern "C" JNIEXPORT void JNICALL
Java_dd_watchmaster_common_watchface_ExpressionUtil_nativeExpressionDestroy(JNIEnv *, jobject) {
    names.clear();
}
